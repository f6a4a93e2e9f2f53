/*
 * Stand-in for xUtils 2 com.lidroid.xutils.http.ResponseInfo: carries the result of a request
 * (the body text for send, the written file for download).
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
