/*
 * Stand-in for xUtils 2 com.lidroid.xutils.HttpUtils: sends requests through an Apache
 * DefaultHttpClient (its scheme registry decides the sockets, so a registered "https" scheme
 * applies) on a small shared thread pool, and calls back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpUtils {

    private static final int DEFAULT_CONN_TIMEOUT = 15 * 1000;
    private static final int MAX_CONNECTIONS = 10;
    private static final long LOADING_RATE = 1000;

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 10L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private final DefaultHttpClient httpClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String responseTextCharset = "UTF-8";

    public HttpUtils() {
        this(DEFAULT_CONN_TIMEOUT);
    }

    public HttpUtils(int connTimeout) {
        HttpParams params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, connTimeout);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(MAX_CONNECTIONS));
        ConnManagerParams.setMaxTotalConnections(params, MAX_CONNECTIONS);
        HttpConnectionParams.setConnectionTimeout(params, connTimeout);
        HttpConnectionParams.setSoTimeout(params, connTimeout);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void configSoTimeout(int timeout) {
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
    }

    /**
     * A failed request is sent again up to count more times, as long as it had not been sent in
     * full (a POST that reached the server is not repeated).
     */
    public void configRequestRetryCount(int count) {
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, false));
    }

    public void configResponseTextCharset(String charSet) {
        responseTextCharset = charSet;
    }

    /**
     * Sets the number of threads shared by all HttpUtils instances.
     */
    public void configRequestThreadPoolSize(int threadPoolSize) {
        synchronized (EXECUTOR) {
            EXECUTOR.setMaximumPoolSize(threadPoolSize);
            EXECUTOR.setCorePoolSize(threadPoolSize);
        }
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Sends the request in the background; callBack.onSuccess gets the body decoded with the
     * response text charset, and onFailure gets every failure (I/O, bad address, statuses of 300 or more).
     */
    public void send(HttpRequest.HttpMethod method, String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // Unlike xUtils, whose send returns an HttpHandler that can cancel the request, this stub
        // returns nothing, so a sent request cannot be stopped, and callBack.onStart is never
        // called.
        final HttpUriRequest request;
        if (method == HttpRequest.HttpMethod.POST) {
            HttpPost post = new HttpPost(url);
            request = post;
            if (params != null) {
                try {
                    post.setEntity(params.getEntity());
                } catch (IOException e) {
                    postFailure(callBack, new HttpException(e));
                    return;
                }
            }
        } else {
            request = new HttpGet(url);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = execute(request);
                    HttpEntity entity = response.getEntity();
                    String result = entity == null ? null
                            : new String(EntityUtils.toByteArray(entity), responseTextCharset);
                    postSuccess(callBack, new ResponseInfo<String>(result));
                } catch (HttpException e) {
                    postFailure(callBack, e);
                } catch (IOException | RuntimeException e) {
                    postFailure(callBack, new HttpException(e));
                }
            }
        });
    }

    /**
     * Fetches url with GET into the file at target in the background, reporting progress through
     * onLoading. With autoResume and an existing non-empty file, only the rest is asked for and
     * appended when the server answers 206. autoRename is not used.
     */
    public void download(String url, String target, boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        // As with send, this stub returns no HttpHandler, so a download cannot be canceled or
        // paused, and onStart is never called; xUtils returns a handler for both.
        final File file = new File(target);
        final HttpGet request = new HttpGet(url);
        final long existing = autoResume && file.isFile() ? file.length() : 0;
        if (existing > 0) {
            request.setHeader("Range", "bytes=" + existing + "-");
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = execute(request);
                    boolean append = existing > 0 && response.getStatusLine().getStatusCode() == 206;
                    long current = append ? existing : 0;
                    HttpEntity entity = response.getEntity();
                    long length = entity == null ? 0 : entity.getContentLength();
                    long total = length < 0 ? -1 : length + current;
                    postLoading(callBack, total, current);
                    long lastPosted = System.currentTimeMillis();
                    try (OutputStream out = new FileOutputStream(file, append)) {
                        if (entity != null) {
                            try (InputStream in = entity.getContent()) {
                                byte[] buffer = new byte[8192];
                                int count;
                                while ((count = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, count);
                                    current += count;
                                    long now = System.currentTimeMillis();
                                    // The interval here is fixed at one second, whereas xUtils
                                    // takes it from the rate set on the RequestCallBack.
                                    if (now - lastPosted >= LOADING_RATE) {
                                        postLoading(callBack, total, current);
                                        lastPosted = now;
                                    }
                                }
                            }
                        }
                    }
                    postLoading(callBack, total, current);
                    postSuccess(callBack, new ResponseInfo<File>(file));
                } catch (HttpException e) {
                    postFailure(callBack, e);
                } catch (IOException | RuntimeException e) {
                    postFailure(callBack, new HttpException(e));
                }
            }
        });
    }

    private HttpResponse execute(HttpUriRequest request) throws IOException, HttpException {
        HttpResponse response = httpClient.execute(request);
        int statusCode = response.getStatusLine().getStatusCode();
        if (statusCode >= 300) {
            if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            // Only the reason phrase is kept here, so onFailure cannot read the status code;
            // xUtils' HttpException also carries the status as its exception code.
            throw new HttpException(response.getStatusLine().getReasonPhrase());
        }
        return response;
    }

    private <T> void postSuccess(final RequestCallBack<T> callBack, final ResponseInfo<T> responseInfo) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(responseInfo);
            }
        });
    }

    private void postFailure(final RequestCallBack<?> callBack, final HttpException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }
}
