/*
 * Stand-in for the vendor jar's internet.EasyHttpRequest: a blocking POST of name/value pairs,
 * sent as a JSON object or as a UTF-8 form, that returns the response body.
 */
package internet;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

public class EasyHttpRequest {

    /**
     * Posts params to url, as a JSON object when encodeToJson is set, else as a form. HTTPS goes
     * through the app's trust store. Returns the body (read as UTF-8) of a 2xx answer; on an
     * error or any other status it calls listener.onError and returns null.
     */
    public static String httpPost(Activity activity, boolean encodeToJson, String url,
                                  ArrayList<NameValuePair> params, OnEasyHttpExceptionListener listener) {
        HttpURLConnection connection = null;
        try {
            String body;
            String contentType;
            if (encodeToJson) {
                JSONObject jsonObject = new JSONObject();
                for (NameValuePair pair : params) {
                    jsonObject.put(pair.getName(), pair.getValue());
                }
                body = jsonObject.toString();
                contentType = "application/json; charset=utf-8";
            } else {
                body = URLEncodedUtils.format(params, "UTF-8");
                contentType = "application/x-www-form-urlencoded; charset=utf-8";
            }
            byte[] bytes = body.getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(
                        TrustCertainHostNameFactory.getOkHttpCertCertificateFactory(activity));
            }
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }

            int statusCode = connection.getResponseCode();
            if (statusCode < 200 || statusCode >= 300) {
                throw new IOException("HTTP " + statusCode + " " + connection.getResponseMessage());
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    response.write(buffer, 0, count);
                }
            }
            return response.toString("UTF-8");
        } catch (Exception e) {
            listener.onError(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
