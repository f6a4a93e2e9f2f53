/*
 * Stand-in for xUtils 2 com.lidroid.xutils.http.RequestParams: the body of a POST, either form
 * fields (sent URL-encoded as UTF-8) or an entity set as a whole.
 */
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private HttpEntity bodyEntity;

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /**
     * The entity set with setBodyEntity if any, else the form fields, else null.
     */
    public HttpEntity getEntity() throws UnsupportedEncodingException {
        if (bodyEntity != null) {
            return bodyEntity;
        }
        if (!bodyParams.isEmpty()) {
            return new UrlEncodedFormEntity(bodyParams, "UTF-8");
        }
        return null;
    }
}
