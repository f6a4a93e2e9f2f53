/*
 * Sends a multipart/form-data POST through Volley, which calls getBodyContentType, getHeaders and
 * getBody when it sends the request. getBody writes every params entry as a text part and then the
 * file as the last part, all separated by BOUNDARY. parseNetworkResponse passes the reply headers
 * to checkSessionCookie and then turns the body into a JSONObject, which deliverResponse hands to
 * listener. The two static add methods tag a request and put it on either the SSL queue or the
 * plain queue of MimiApplication.
 */
package com.jaltator.mimibox.Server;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.jaltator.mimibox.Application.MimiApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * multipart/form-data POST of the command map (one text part per entry) plus one file part named
 * "file"; the reply is parsed as a JSON object. Carries the session cookie like
 * VolleyJsonRequest.
 */
public class VolleyMultipartRequest extends Request<JSONObject> {

    /**
     * Built once when the class loads, so every request in one process run uses the same boundary;
     * the content type and every part separator must use this same value.
     */
    private static final String BOUNDARY = "----MimiboxMultipartBoundary" + System.currentTimeMillis();
    /**
     * Multipart syntax needs CRLF line ends, not a bare newline.
     */
    private static final String LINE_END = "\r\n";

    private final HashMap<String, String> params;
    private final File file;
    private final Response.Listener<JSONObject> listener;

    public VolleyMultipartRequest(String url, HashMap<String, String> params, File file,
                                  Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, errorListener);
        this.params = params;
        this.file = file;
        this.listener = listener;
    }

    public static void addToVolleyRequestQueue_SSL(String tag, Request<?> request) {
        request.setTag(tag);
        MimiApplication.getSSLVolleyInstance().add(request);
    }

    public static void addToVolleyRequestQueue_NoSSL(String tag, Request<?> request) {
        request.setTag(tag);
        MimiApplication.getVolleyInstance().add(request);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + BOUNDARY;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        MimiApplication.getInstance().addSessionCookie(headers);
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // Each part is a separator line, a Content-Disposition naming the key, a content type,
            // an empty line and then the value; a null value is sent as an empty part instead of
            // the text null.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                writeString(outputStream, "--" + BOUNDARY + LINE_END);
                writeString(outputStream, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                writeString(outputStream, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                writeString(outputStream, (entry.getValue() == null ? "" : entry.getValue()) + LINE_END);
            }
            writeString(outputStream, "--" + BOUNDARY + LINE_END);
            writeString(outputStream, "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
            writeString(outputStream, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
            // The file is copied in 4096-byte blocks into the same byte stream, so the whole body,
            // file included, is held in memory before it is sent.
            InputStream inputStream = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            } finally {
                // Closing in finally keeps the file from staying open when a read fails.
                inputStream.close();
            }
            // The CRLF ends the file data, and the separator with two trailing dashes marks the
            // end of the whole body.
            writeString(outputStream, LINE_END);
            writeString(outputStream, "--" + BOUNDARY + "--" + LINE_END);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    private static void writeString(ByteArrayOutputStream outputStream, String text) throws IOException {
        outputStream.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            if (response.headers != null) {
                MimiApplication.getInstance().checkSessionCookie(response.headers);
            }
            // Decodes with the charset named in the reply's Content-Type, or UTF-8 when none is
            // given; a reply of {"code":0} becomes a JSONObject with the key code.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A body that is not a JSON object ends as a ParseError, which Volley delivers to the
            // error listener instead of listener.
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
