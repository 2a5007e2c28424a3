/*
 * Wraps one OkHttpClient with 20-second connect, read and write timeouts and SSL parameters from
 * SslConfig, and offers async JSON POST, form POST, GET decoded as UTF-8 or GB2312, and file
 * download. Each request calls onStart on the caller's thread and then enqueues. OkHttp delivers
 * the outcome on its own thread, and notifySuccess, notifyFailure and notifyProgress post the
 * matching ResultCallback method to a main-looper Handler. A null callback is accepted everywhere:
 * notifications are dropped, though success data is still logged.
 */
package com.zenrarel.module.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrarel.module.common.http.ServerSetting;
import com.zenrarel.module.common.http.SslConfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpClientHelper {
    /**
     * Built once in the constructor; every request and cancelAll share its dispatcher.
     */
    private OkHttpClient client;
    public static String TAG = "debug-okhttp";
    /**
     * Global switch checked by logDebug; while true, every successful response body passed to
     * notifySuccess is written to logcat under TAG.
     */
    public static boolean logEnabled = true;
    public static final int TIMEOUT_MS = 20000;
    // json类型
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Posting through this handler makes success, failure and progress callbacks run on the UI
     * thread; FileDownloadCallback also posts to it directly.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Caller-supplied receiver where only onSuccess must be overridden and the rest default to
     * no-ops. onStart runs on the thread that issued the request, the others on the main thread.
     */
    public static abstract class ResultCallback {
        public void onStart() {
        }

        public abstract void onSuccess(String result);

        public void onProgress(int percent) {

        }

        public void onFailure2(String error) {
            // 网络错误处理
        }
    }

    public OkHttpClientHelper() {
        initClient();
    }

    private void initClient() {

        SslConfig.SslParams sslParams;
        try {
            // A GeneralSecurityException is rethrown unchecked, so the constructor fails instead
            // of building a client without these SSL parameters.
            sslParams = SslConfig.getSslParams();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }

        client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager)
                .build();
    }


    public void cancelAll() {
        // Cancels queued and running calls on this client; their enqueued Callbacks receive
        // onFailure, which reaches onFailure2.
        this.client.dispatcher().cancelAll();
    }

    public void postJson(String url, String json, final ResultCallback callback) {
        // The json string is sent as given with JSON_MEDIA_TYPE; no serialization happens here.
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        notifyStart(callback);

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory; the null guard turns a missing
                    // string into "" before notifying.
                    String boby = response.body().string();
                    if (boby == null) {
                        boby = "";
                    }
                    notifySuccess(callback, boby);
                } else {
                    // Non-2xx: the HTTP reason phrase goes to onFailure2, and the response is
                    // closed to release its connection.
                    notifyFailure(callback, response.message());
                    response.close();
                }
            }
        });
    }

    public void postForm(String url, Map<String, Object> params, final ResultCallback callback) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder();

        // A null map sends an empty form. Each value goes through toString, so a null value throws
        // on the calling thread before onStart or any request.
        if (params != null) {
            Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Object> pair = it.next();
                // Prints every key and value to standard output.
                System.out.println("Key = " + pair.getKey() + ", Value = " + pair.getValue());
                formBodyBuilder.add(pair.getKey(), pair.getValue().toString());
            }
        }

        RequestBody formBody = formBodyBuilder.build();

        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        notifyStart(callback);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                notifyFailure(callback, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String boby = response.body().string();
                    if (boby == null) {
                        boby = "";
                    }
                    notifySuccess(callback, boby);
                } else {
                    notifyFailure(callback, response.message());
                    response.close();
                }
            }

        });
    }


    public void download(Context context, final String url, final File file, final ResultCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        notifyStart(callback);
        // Plain GET whose body FileDownloadCallback writes to file, reporting progress along the
        // way.
        client.newCall(request).enqueue(new FileDownloadCallback(this, callback, file));
    }

    public void getUtf8(String url, final ResultCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        notifyStart(callback);
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // Reads all bytes and decodes them as UTF-8 whatever charset the response
                    // headers declare.
                    byte[] bytes = response.body().bytes();
                    String boby = new String(bytes, "UTF-8");
                    notifySuccess(callback, boby);
                } else {
                    notifyFailure(callback, response.message());
                    response.close();
                }
            }

        });
    }


    public void getGb2312(String url, final ResultCallback callback) {
        // Only this request and enqueue2 pass the URL through ServerSetting.resolve first.
        url = ServerSetting.resolve(url);
        Request request = new Request.Builder()
                .url(url)
                .build();

        notifyStart(callback);
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    byte[] bytes = response.body().bytes();
                    // Same flow as getUtf8, but the bytes are decoded as GB2312.
                    String boby = new String(bytes, "GB2312");
                    notifySuccess(callback, boby);
                } else {
                    notifyFailure(callback, response.message());
                    response.close();
                }
            }

        });
    }



    public void logDebug(String params) {
        if (!logEnabled) {
            return;
        }
        // A null message logs a fixed placeholder line rather than passing null to Log.d.
        if (params == null) {
            Log.d(TAG, "params is null");
        } else {
            Log.d(TAG, params);
        }
    }

    /**
     * Runs synchronously before enqueue, so onStart always precedes any posted result.
     */
    private void notifyStart(final ResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
    }

    final void notifySuccess(final ResultCallback callback, final String data) {
        // Data is logged before the null check, so it is logged even when no callback is given.
        logDebug(data);
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
        }
    }

    final void notifyFailure(final ResultCallback callback, final String msg) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure2(msg);
                }
            });
        }
    }

    final void notifyProgress(final ResultCallback callback, final int progress) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(progress);
                }
            });
        }
    }
}
