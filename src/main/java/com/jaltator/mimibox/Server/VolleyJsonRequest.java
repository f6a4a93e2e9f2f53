package com.jaltator.mimibox.Server;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jaltator.mimibox.Application.MimiApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley JSON POSTs to the command endpoint and the typed endpoint. Each request carries the
 * stored session cookie and stores a new one from the reply (MimiApplication.addSessionCookie /
 * checkSessionCookie).
 */
public class VolleyJsonRequest {

    /**
     * POSTs the map as it is, e.g. {"_cmd":"newSendGift", ...}.
     */
    public static JsonObjectRequest getVolleyJsonRequest(String url, JSONObject jsonObject,
                                                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        return new SessionJsonObjectRequest(url, jsonObject, listener, errorListener);
    }

    /**
     * POSTs {"data": jsonObject, "type": type}, the body of the typed endpoint.
     */
    public static JsonObjectRequest getVolleyJApiJsonRequest(String url, String type, JSONObject jsonObject,
                                                             Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // JSONObject.put treats a null value as removal, so a null jsonObject sends a body without
        // "data". A non-null key and object value do not make put throw.
        JSONObject body = new JSONObject();
        try {
            body.put("data", jsonObject);
            body.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new SessionJsonObjectRequest(url, body, listener, errorListener);
    }

    /**
     * The tag (the request's "_cmd", or "") lets a caller cancel its requests.
     */
    public static void addToVolleyRequestQueue_SSL(String tag, Request<?> request) {
        // The tag lets the queue cancel every request that carries the same tag.
        request.setTag(tag);
        MimiApplication.getSSLVolleyInstance().add(request);
    }

    public static void addToVolleyRequestQueue_NoSSL(String tag, Request<?> request) {
        request.setTag(tag);
        MimiApplication.getVolleyInstance().add(request);
    }

    /**
     * Always a POST. The cookie is added on the way out and read back from every reply.
     */
    private static class SessionJsonObjectRequest extends JsonObjectRequest {

        SessionJsonObjectRequest(String url, JSONObject jsonObject,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
            super(Request.Method.POST, url, jsonObject, listener, errorListener);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // The headers are copied into a HashMap because the base map may be immutable and the
            // cookie has to be added.
            Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
            MimiApplication.getInstance().addSessionCookie(headers);
            return headers;
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            // The headers may be null. The cookie is stored before the body is parsed, so even a
            // reply that fails JSON parsing updates the session.
            if (response.headers != null) {
                MimiApplication.getInstance().checkSessionCookie(response.headers);
            }
            return super.parseNetworkResponse(response);
        }
    }
}
