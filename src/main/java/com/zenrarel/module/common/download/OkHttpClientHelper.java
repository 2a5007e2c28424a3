package com.zenrarel.module.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenrarel.module.common.http.ServerSetting;
import com.zenrarel.module.common.http.SslConfig;

import e.c0;
import e.d0;
import e.e0;
import e.e_2;
import e.f_2;
import e.s;
import e.x;
import e.z;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class OkHttpClientHelper {
    private z client;
    public static String TAG = "debug-okhttp";
    public static boolean logEnabled = true;
    public static final int TIMEOUT_MS = 20000;
    // json类型
    public static final x JSON_MEDIA_TYPE = x.d("application/json; charset=utf-8");

    Handler mainHandler = new Handler(Looper.getMainLooper());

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

        SslConfig.SslParams sslParams = SslConfig.getSslParams();

        client = new z();
        client
                .u()
                .i(TIMEOUT_MS, TimeUnit.SECONDS)
                .J(TIMEOUT_MS, TimeUnit.SECONDS)
                .C(TIMEOUT_MS, TimeUnit.SECONDS)
                .I(sslParams.sslSocketFactory, sslParams.trustManager)
                .d();
    }


    public void cancelAll() {
        this.client.l().a();
    }

    public void postJson(String url, String json, final ResultCallback callback) {
        d0 body = d0.create(JSON_MEDIA_TYPE, json);
        c0 request = new c0.a_2()
                .q(url)
                .l(body)
                .b();

        notifyStart(callback);

        client.a(request).e(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(e_2 call, e0 response) throws IOException {
                if (response.p()) {
                    String boby = response.e().string();
                    if (boby == null) {
                        boby = "";
                    }
                    notifySuccess(callback, boby);
                } else {
                    notifyFailure(callback, response.q());
                }
            }
        });
    }

    public void postForm(String url, Map<String, Object> params, final ResultCallback callback) {
        s.a_2 formBodyBuilder = new s.a_2();

        if (params != null) {
            Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry<String, Object> pair = it.next();
                System.out.println("Key = " + pair.getKey() + ", Value = " + pair.getValue());
                formBodyBuilder.a(pair.getKey(), pair.getValue().toString());
            }
        }

        d0 formBody = formBodyBuilder.c();

        c0 request = new c0.a_2()
                .q(url)
                .l(formBody)
                .b();

        notifyStart(callback);
        client.a(request).e(new f_2() {
            @Override
            public void onFailure(e_2 call, IOException e) {
                e.printStackTrace();
                notifyFailure(callback, e.getMessage());
            }

            @Override
            public void onResponse(e_2 call, e0 response) throws IOException {
                if (response.p()) {
                    String boby = response.e().string();
                    if (boby == null) {
                        boby = "";
                    }
                    notifySuccess(callback, boby);
                } else {
                    notifyFailure(callback, response.q());
                }
            }

        });
    }


    public void download(Context context, final String url, final File file, final ResultCallback callback) {
        c0 request = new c0.a_2()
                .q(url)
                .b();

        notifyStart(callback);
        client.a(request).e(new FileDownloadCallback(this, callback, file));
    }

    public void getUtf8(String url, final ResultCallback callback) {
        c0 request = new c0.a_2()
                .q(url)
                .b();

        notifyStart(callback);
        client.a(request).e(new f_2() {

            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(e_2 call, e0 response) throws IOException {
                if (response.p()) {
                    byte[] bytes = response.e().bytes();
                    String boby = new String(bytes, "UTF-8");
                    notifySuccess(callback, boby);
                } else {
                    notifyFailure(callback, response.q());
                }
            }

        });
    }


    public void getGb2312(String url, final ResultCallback callback) {
        url = ServerSetting.resolve(url);
        c0 request = new c0.a_2()
                .q(url)
                .b();

        notifyStart(callback);
        client.a(request).e(new f_2() {

            @Override
            public void onFailure(e_2 call, IOException e) {
                notifyFailure(callback, e.getMessage());
                e.printStackTrace();
            }

            @Override
            public void onResponse(e_2 call, e0 response) throws IOException {
                if (response.p()) {
                    byte[] bytes = response.e().bytes();
                    String boby = new String(bytes, "GB2312");
                    notifySuccess(callback, boby);
                } else {
                    notifyFailure(callback, response.q());
                }
            }

        });
    }



    public void logDebug(String params) {
        if (!logEnabled) {
            return;
        }
        if (params == null) {
            Log.d(TAG, "params is null");
        } else {
            Log.d(TAG, params);
        }
    }

    private void notifyStart(final ResultCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
    }

    final void notifySuccess(final ResultCallback callback, final String data) {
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
