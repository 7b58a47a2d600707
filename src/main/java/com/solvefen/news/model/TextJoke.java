/*
 * Plain holder for one text joke: ct, title and text.
 */
package com.solvefen.news.model;

public class TextJoke {
    public String ct;
    public String title;
    public String text;
}
