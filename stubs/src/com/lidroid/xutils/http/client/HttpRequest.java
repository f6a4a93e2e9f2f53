/*
 * Stand-in for xUtils 2 com.lidroid.xutils.http.client.HttpRequest: only its HttpMethod enum is
 * used, to pick the request method for HttpUtils.send.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET,
        POST
    }
}
