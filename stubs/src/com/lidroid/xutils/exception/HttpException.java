/*
 * Stand-in for xUtils 2 com.lidroid.xutils.exception.HttpException: the failure handed to
 * RequestCallBack.onFailure, either an I/O error or an HTTP status of 300 or more.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    /**
     * The HTTP status code, or 0 when the request failed before a status arrived.
     */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
