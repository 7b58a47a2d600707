/*
 * Runs one GET per execute call. The address is built on the caller's thread from the class
 * annotations and the subclass's public non-null fields. The download and parse run on a shared
 * thread pool, and the callback is posted to the main thread. A request object can be reused; each
 * execute reads the fields as they are at that moment.
 */
package com.solvefen.news.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET request: the subclass's public fields that are set make the query, @HttpServer and
 * @HttpInlet the address, and parser() turns the JSON answer into the result.
 */
public abstract class HttpGet<T> {
    /**
     * Shared by every request; a cached pool starts a new thread when none is idle, so
     * simultaneous requests do not queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final MyCallback<T> callback;

    public HttpGet(MyCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Called on a pool thread with the whole response body as JSON; a thrown exception becomes
     * onFail.
     */
    protected abstract T parser(JSONObject response) throws JSONException;

    /**
     * The server address to use in place of the given one: the system property news.server when
     * it is set.
     */
    public static String server(String address) {
        return System.getProperty("news.server", address);
    }

    public void execute() {
        final String address;
        try {
            // A missing @HttpServer or @HttpInlet gives a NullPointerException here, reported
            // through onFail right away on the calling thread instead of posted.
            address = server(getClass().getAnnotation(HttpServer.class).value())
                    + getClass().getAnnotation(HttpInlet.class).value() + "?" + query();
        } catch (Exception e) {
            callback.onFail(e.getMessage());
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Both download and parsing stay off the main thread; only the result crosses
                    // over.
                    final T result = parser(new JSONObject(get(address)));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    // Network, HTTP status and JSON errors all end here; the message passed on may
                    // be null.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private String query() throws IllegalAccessException, IOException {
        StringBuilder query = new StringBuilder();
        // getFields gives public fields, inherited ones included, in no fixed order. Example:
        // keyword "a b", offset "0", count "20" can give keyword=a+b&offset=0&count=20.
        for (Field field : getClass().getFields()) {
            Object value = field.get(this);
            if (value == null || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(field.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return query.toString();
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 fails; a 404, for example, becomes the message HTTP 404.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
