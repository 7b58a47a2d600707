/*
 * EventBus payload: a message text plus an int position, which stays 0 when built with the
 * one-argument constructor.
 */
package com.solvefen.news.model;

public class MessageEvent {
    private String message;
    private int position1;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, int position1) {
        this.message = message;
        this.position1 = position1;
    }

    public String getMessage() {
        return message;
    }

    public int getPosition1() {
        return position1;
    }
}
