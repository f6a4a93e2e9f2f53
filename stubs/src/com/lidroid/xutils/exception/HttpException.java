/*
 * Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException: the failure handed to
 * RequestCallBack.onFailure, either an I/O error or an HTTP status of 300 or more.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
