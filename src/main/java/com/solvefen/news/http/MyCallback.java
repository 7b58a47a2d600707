/*
 * Receives an HttpGet outcome: the parsed result, or a failure message.
 */
package com.solvefen.news.http;

public interface MyCallback<T> {
    void onSuccess(T t);

    void onFail(String message);
}
