/*
 * Replacement of the HTTP library that the SDK's maker copied in as com.jaldedex.xutils (no
 * registry serves it): each request runs on a background thread over HttpURLConnection and its
 * callback runs on the main thread.
 */
package com.jaldedex.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jaldedex.xutils.exception.HttpException;
import com.jaldedex.xutils.http.RequestParams;
import com.jaldedex.xutils.http.ResponseInfo;
import com.jaldedex.xutils.http.callback.RequestCallBack;
import com.jaldedex.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });
    /** GET answers by URL: the time they were fetched and their text. */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private long currentHttpCacheExpiry;

    public void configTimeout(int timeout) {
        connectTimeout = timeout;
    }

    public void configSoTimeout(int timeout) {
        readTimeout = timeout;
    }

    /** How long, in ms, a GET answer is served again from the cache; 0 sends every request. */
    public void configCurrentHttpCacheExpiry(long expiry) {
        currentHttpCacheExpiry = expiry;
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<String> callBack) {
        Handler mainThread = new Handler(Looper.getMainLooper());
        long expiry = currentHttpCacheExpiry;
        EXECUTOR.execute(() -> {
            try {
                String result = fetch(method, url, params, expiry);
                mainThread.post(() -> callBack.onSuccess(new ResponseInfo<>(result)));
            } catch (HttpException e) {
                mainThread.post(() -> callBack.onFailure(e, e.getMessage()));
            }
        });
    }

    private String fetch(HttpRequest.HttpMethod method, String url, RequestParams params,
            long expiry) throws HttpException {
        boolean cached = method == HttpRequest.HttpMethod.GET && expiry > 0;
        Object[] hit = cached ? CACHE.get(url) : null;
        if (hit != null && SystemClock.elapsedRealtime() - (Long) hit[0] < expiry) {
            return (String) hit[1];
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(method.name());
            if (params != null && params.getBodyEntity() != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", params.getBodyEntity().getContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    copy(new FileInputStream(params.getBodyEntity().getFile()), out);
                }
            }
            int status = connection.getResponseCode();
            if (status >= 300) {
                throw new HttpException(status + " " + connection.getResponseMessage());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            copy(connection.getInputStream(), body);
            String result = body.toString("UTF-8");
            if (cached) {
                CACHE.put(url, new Object[] {SystemClock.elapsedRealtime(), result});
            }
            return result;
        } catch (IOException e) {
            throw new HttpException(e.toString());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try (InputStream input = in) {
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
