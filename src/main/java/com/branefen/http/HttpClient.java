/*
 * Wraps one shared OkHttpClient with 15 s connect, read and write timeouts. Parameters from
 * HttpParams become a form body for posts or query parameters for gets and downloads. The
 * synchronous calls go through execute, which turns every exception into "". enqueue and
 * downLoadFile post their outcome to the main thread through answer, with code 0 or 1. The two
 * overloads taking okhttp's own Callback bypass that and answer on okhttp's thread.
 */
package com.branefen.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.platform.sdk.tools.https.HttpParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP client, a thin layer on okhttp: form posts and gets, synchronous or with a
 * callback, and file downloads. The synchronous calls never throw; they give "" on failure.
 */
public class HttpClient {

    private static final String TAG = "HttpClient";

    /** Network timeout, in ms. */
    public static final int NET_TIMEOUT = 15000;

    private static final MediaType PLAIN_TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Made lazily; defaultClient is synchronized, so two threads can't create two clients.
     */
    private static HttpClient instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(NET_TIMEOUT, TimeUnit.MILLISECONDS)
            .readTimeout(NET_TIMEOUT, TimeUnit.MILLISECONDS)
            .writeTimeout(NET_TIMEOUT, TimeUnit.MILLISECONDS)
            .build();

    public static synchronized HttpClient defaultClient() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    private static RequestBody form(HttpParams params) {
        FormBody.Builder body = new FormBody.Builder();
        // A null params map gives an empty form body, still sent as a POST.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        return body.build();
    }

    private static String url(String url, HttpParams params) {
        // HttpUrl.get throws IllegalArgumentException on a URL it can't parse. This runs before
        // enqueueing, so the exception reaches the caller, not the callback.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys and values are percent-encoded, e.g. a space becomes %20.
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    private String execute(Request.Builder request) {
        // A non-2xx reply still returns its body; only an exception gives "". The body is read
        // whole into memory, and the response is closed afterwards.
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body() == null ? "" : response.body().string();
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + e);
            return "";
        }
    }

    /** A form post, answered synchronously. */
    public String httpPost(String url, HttpParams params) {
        return execute(new Request.Builder().url(url).post(form(params)));
    }

    /** A post of the body as it is (empty when null), answered synchronously. */
    public String httpPost(String url, String body) {
        // A null body is sent as an empty text/plain body.
        return execute(new Request.Builder().url(url).post(RequestBody.create(PLAIN_TEXT, body == null ? "" : body)));
    }

    /** A form post answered on okhttp's thread. */
    public void httpPost(String url, HttpParams params, Callback callback) {
        // The callback runs on okhttp's dispatcher thread and must close the response itself.
        client.newCall(new Request.Builder().url(url).post(form(params)).build()).enqueue(callback);
    }

    /** A form post answered on the main thread. */
    public void httpPost(String url, HttpParams params, HttpCallback callback) {
        enqueue(new Request.Builder().url(url).post(form(params)), callback);
    }

    /** A get with the params in the query, answered on the main thread. */
    public void httpGet(Context context, String url, HttpParams params, HttpCallback callback) {
        enqueue(new Request.Builder().url(url(url, params)), callback);
    }

    /** A get answered on okhttp's thread. */
    public void httpGet(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /** Saves what the url gives as dir/name; the callback has the file's path. */
    public void downLoadFile(String url, HttpParams params, final String dir, final String name, final HttpCallback callback) {
        // The query is built from params, as in httpGet.
        client.newCall(new Request.Builder().url(url(url, params)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, 1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(dir, name);
                // Both the response and the stream close when the block ends, whether it succeeds
                // or fails.
                try (Response r = response; InputStream in = r.body().byteStream()) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status becomes an error, so an error page is never written to
                        // disk.
                        throw new IOException("HTTP " + r.code());
                    }
                    // mkdirs' result is ignored; a folder that truly can't be made shows up as
                    // FileOutputStream's exception.
                    new File(dir).mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    }
                    answer(callback, 0, file.getAbsolutePath());
                } catch (IOException e) {
                    // Deletes dir/name on any IO error, including an earlier file of that name
                    // when the status check fails before writing.
                    file.delete();
                    answer(callback, 1, e.toString());
                }
            }
        });
    }

    /**
     * Code 0 only for a 2xx status. Other statuses give 1 with the server's body; network or read
     * failures give 1 with the exception text.
     */
    private void enqueue(Request.Builder request, final HttpCallback callback) {
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, 1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    String body = r.body() == null ? "" : r.body().string();
                    answer(callback, r.isSuccessful() ? 0 : 1, body);
                } catch (IOException e) {
                    answer(callback, 1, e.toString());
                }
            }
        });
    }

    private static void answer(final HttpCallback callback, final int code, final String body) {
        // A null callback drops the result.
        if (callback == null) {
            return;
        }
        // Posts through a new Handler on the main looper each time, so the callback runs on the UI
        // thread and may touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(code, body);
            }
        });
    }
}
