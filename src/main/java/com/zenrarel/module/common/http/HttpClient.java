package com.zenrarel.module.common.http;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zenrarel.module.common.R;
import com.zenrarel.module.common.device.AppUtils;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.NetworkUtils;
import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.device.ToastUtils;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 基于Retrofit的网络请求封装，通过 RequestBuilder2 设置请求参数后发起请求
 */
public class HttpClient {

    private static final String PAD_LONG = "6666666";
    private static final String PAD_SHORT = "666666";

    /**
     * Static, and shared by every Retrofit this instance builds, so the cookie jar, TLS setup and
     * timeouts apply to all requests.
     */
    private static OkHttpClient httpClient; // 底层一个OkHttpClient的实例，用来执行请求
    private Retrofit retrofit; // Retrofit的实例

    private Call<ResponseBody> currentCall;

    private RequestBuilder2 builder;

    /**
     * Keys are tag string plus url. Every access locks on the map itself.
     */
    private static final Map<String, Call> pendingCalls = new HashMap<>();

    private static final String KEY_SEPARATOR = "\u0001";

    private static String baseUrl = "";

    // 通过baseUrl的状态 判断是否更新Retrofit
    private String currentBaseUrl = "";

    /**
     * Runs only once, through InstanceHolder.
     */
    private HttpClient() {
        SslConfig.SslParams sslParams = null;
        try {
            ClearableCookieJar cookieJar =
                    new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(AppUtils.getContext()));

            sslParams = SslConfig.getSslParams();

            // Connect and read timeouts are both 10 s (10000 ms).
            httpClient = new OkHttpClient.Builder()
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .sslSocketFactory(sslParams.sslSocketFactory, sslParams.trustManager) // 设置ca证书
                    .addInterceptor(new RequestInterceptor(null, true))
                    .cookieJar(cookieJar)
                    .build();
        } catch (Exception e) {
            // 初始化失败时忽略
        }
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the single instance is
     * created lazily and once, without explicit locking.
     */
    private static class InstanceHolder {
        private static final HttpClient instance = new HttpClient();
    }

    private static HttpClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holds one request's settings. build2 hands it to the shared HttpClient, so post, get and
     * uploadFiles always use the builder from the latest build2.
     */
    public static final class RequestBuilder2{

        // baseUrl属性，为了每次网络请求可以设置
        private String baseUrl = "";

        // 请求的Url
        private String url;

        // 请求的参数列表，默认使用Map
        private Map<String, String> params = new HashMap<>();

        // 转换为bean的类
        private Class clazz;

        // 转换为bean的类型：1 字符串，3/4 解析为bean
        private int bodyType = 1;

        // 手动设置tag，以取消请求
        private Object tag;

        public RequestBuilder2 setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public RequestBuilder2 setUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder2 setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public  RequestBuilder2 addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * bodyType picks the dispatchResult branch: 1 passes the raw string, 3 parses one clazz
         * object, and 4 parses a list of clazz. Any other value delivers nothing to onSuccess.
         */
        public <T> RequestBuilder2 setBodyType(int bodyType, @NonNull Class<T> clazz) {
            this.bodyType = bodyType;
            this.clazz = clazz;
            return this;
        }

        public <T> HttpClient build2() {
            // baseUrl为空时沿用之前设置的baseUrl
            if (!TextUtils.isEmpty(baseUrl)) {
                // The base URL is static, so it stays in effect for later requests until another
                // non-empty value is given.
                HttpClient.baseUrl = baseUrl;
            }

            // 获取单例并更新Retrofit
            HttpClient httpClient = HttpClient.getInstance();
            // Must run before a request creates its call, so that retrofit uses the chosen base
            // URL.
            httpClient.updateRetrofit();

            httpClient.setBuilder(this);

            return httpClient;
        }
    }

    public RequestBuilder2 getBuilder() {
        return builder;
    }

    private void setBuilder(RequestBuilder2 builder) {
        this.builder = builder;
    }

    /**
     * 1. baseUrl的状态没变化 则使用缓存的Retrofit
     * 2. baseUrl的状态变化或Retrofit未创建 则使用新的状态创建Retrofit并保存
     */
    private void updateRetrofit() {
        // Retrofit needs a valid base URL, so the first build2 must supply a non-empty one. After
        // that, the cached Retrofit is reused until the URL changes.
        if (!baseUrl.equals(currentBaseUrl) || retrofit == null) {
            currentBaseUrl = baseUrl;
            // 通过baseUrl创建一个Retrofit
            retrofit = new Retrofit.Builder()
                    .baseUrl(ServerSetting.resolve(currentBaseUrl))
                    .client(httpClient)
                    .build();
        }
    }

    public void post(ResultListener onResultListener) {
        RequestBuilder2 builder = this.builder;

        // 按key排序拼接参数值，编码后签名
        if (!builder.params.isEmpty()) {
            List<String> listKey = new ArrayList<>();
            Iterator it = builder.params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                listKey.add(key);
            }

            // Values are joined in ascending key order, so the same params always give the same
            // string. For example, {b=2, a=1} gives "12".
            Collections.sort(listKey);
            String value = "";
            for (String key : listKey) {
                value += builder.params.get(key);
            }

            try {
                // utf-8 is always supported, so this exception does not occur in practice.
                value = URLEncoder.encode(value, "utf-8");
            } catch (Exception e) {
            }
            StringUtils.sign(value);
        }

        // enqueueRequest reads currentCall, so it must be assigned first. It is a field of the
        // singleton, so the next request replaces it.
        currentCall = retrofit.create(ApiService.class).executePost(builder.url, builder.params);

        trackCall(builder, currentCall);
        enqueueRequest(builder, onResultListener);
    }

    public void get(ResultListener onResultListener) {
        RequestBuilder2 builder = this.builder;
        // 拼接参数
        if (!builder.params.isEmpty()) {
            String realParams = "";
            Map<String, String> map = builder.params;
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                try {
                    value = URLEncoder.encode(value, "utf-8");
                } catch (Exception e) {
                }
                // Puts "&" before every pair except the first. In HashMap order, {a=1, b=2} gives
                // "a=1&b=2".
                String tmp = realParams.equals("") ? "" : "&";
                realParams = StringUtils.join(realParams, StringUtils.join(tmp, key, "=", value));
            }
            // The query becomes part of builder.url, and so also part of the key used by trackCall
            // and removeCall.
            builder.setUrl(StringUtils.join(builder.url, "?", realParams));
        }
        currentCall = retrofit.create(ApiService.class).executeGet(builder.url);

        trackCall(builder, currentCall);
        enqueueRequest(builder, onResultListener);
    }

    public void uploadFiles(List<File> files, ResultListener onResultListener) {
        RequestBuilder2 builder = this.builder;

        List<MultipartBody.Part> parts = new ArrayList<>(files.size()); //多文件转成part形式
        for (File file : files) {
            // Every file goes under the field "userfile" as image/png, whatever its real type.
            RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/png"), file);

            MultipartBody.Part part = MultipartBody.Part
                    .createFormData("userfile", file.getName(), fileRequestBody);
            parts.add(part);
        }

        // The "data" param is also sent as its own multipart field, so it is expected to be
        // present in params.
        MultipartBody.Part businessPart = MultipartBody.Part.createFormData("data", builder.params.get("data"));
        parts.add(businessPart);
        currentCall = retrofit.create(ApiService.class).uploadFilesWithParts(builder.url, parts, builder.params);

        trackCall(builder, currentCall);
        enqueueRequest(builder, onResultListener);
    }

    private void downloadFile(File file, RequestBuilder2 builder, ResultListener onResultListener) {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShortNow(AppUtils.getString2(R.string.current_internet_invalid));
            onResultListener.onFailure(AppUtils.getString2(R.string.current_internet_invalid));
            return;
        }

        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (200 == response.code()) {
                    // 下载
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    long sum = 0;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        final long total = response.body().contentLength();
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                        }
                        fos.flush();
                    } catch (IOException | IllegalStateException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (is != null) is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null) fos.close();
                        } catch (IOException e) {
                        }
                    }

                    String result = "下载完成";
                    dispatchResult(result, builder.clazz, builder.bodyType, onResultListener);
                }

                if (!response.isSuccessful() || 200 != response.code()) {
                    onResultListener.onError(response.code(), response.message());
                }

                if (builder.tag != null) removeCall(builder.url);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                onResultListener.onFailure(t.getMessage());
                if (builder.tag != null) removeCall(builder.url);
            }
        });
    }

    private void enqueueRequest(RequestBuilder2 builder, ResultListener onResultListener) {
        // When offline, this reports through onFailure and the call is never enqueued.
        if (!NetworkUtils.isConnected()) {
            onResultListener.onFailure(AppUtils.getString2(R.string.current_internet_invalid));
            return;
        }

        currentCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only status 200 counts as success. Other 2xx codes reach onError below.
                if (200 == response.code()) {
                    try {
                        String result = response.body().string();

                        Log.e("====tag====","====onResponse=="+result);
                        // Parse errors thrown here are caught below and reported through
                        // onFailure.
                        dispatchResult(result, builder.clazz, builder.bodyType, onResultListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onResultListener.onFailure(e.getMessage());
                    }
                }

                // Every non-200 response ends in onError. If reading the error body fails,
                // onFailure is called first, followed by onError.
                if (!response.isSuccessful() || 200 != response.code()) {
                    try {
                        String result = response.errorBody() == null ? "" : new String(response.errorBody().bytes());
                        Log.e("====tag====","====result=="+result);
                    }catch (IOException e){
                        e.printStackTrace();
                        onResultListener.onFailure(e.getMessage());
                    }
                    onResultListener.onError(response.code(), response.message());
                }

                // Untagged requests were never tracked, so only tagged ones need removing.
                if (builder.tag != null) removeCall(builder.url);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                String err = t.getMessage();
                // Fallback text for when the throwable carries no message.
                if (StringUtils.isEmpty(err)) {
                    err = "加载错误，请稍后再试...";
                }
                onResultListener.onFailure(err);
                if (builder.tag != null) removeCall(builder.url);
            }
        });
    }

    /**
     * A tag of "home" and a url of "list?a=1" give the key "home", a separator, then "list?a=1",
     * and cancelByTag matches on the tag plus separator. A repeat of the same tag and url replaces
     * the earlier entry.
     */
    private synchronized void trackCall(RequestBuilder2 builder, Call call) {
        if (builder.tag == null) return;
        synchronized (pendingCalls) {
            pendingCalls.put(builder.tag.toString() + KEY_SEPARATOR + builder.url, call);
        }
    }

    /**
     * Matching keys are collected first and removed after the loop. Removing them inside the loop
     * over keySet would throw ConcurrentModificationException.
     */
    public synchronized void cancelByTag(Object tag) {
        if (tag == null) {
            return;
        }

        List<String> list = new ArrayList<>();
        synchronized (pendingCalls) {
            for (String key : pendingCalls.keySet()) {
                if (key.startsWith(tag.toString() + KEY_SEPARATOR)) {
                    pendingCalls.get(key).cancel();
                    list.add(key);
                }
            }
        }

        for (String url : list) {
            removeCall(url);
        }
    }

    /**
     * Accepts either a bare url or a full key; a bare url removes the first key whose url part
     * equals it. When one url is tracked under several tags, which entry goes depends on HashMap
     * order.
     */
    private synchronized void removeCall(String url) {
        synchronized (pendingCalls) {
            for (String key : pendingCalls.keySet()) {
                if (key.endsWith(KEY_SEPARATOR + url)) {
                    url = key;
                    break;
                }
            }
            pendingCalls.remove(url);
        }
    }

    /** 转化bean */
    private void dispatchResult(String result, Class clazz, int bodyType, ResultListener onResultListener) {
        // For an unknown bodyType, the listener gets neither onSuccess nor onFailure, and the only
        // result is a log line.
        switch (bodyType) {
            case 1:
                onResultListener.onSuccess(result);
                break;
            case 3:
                onResultListener.onSuccess(JsonParser2.parseObject(result, clazz));
                break;
            case 4:
                onResultListener.onSuccess(JsonParser2.parseArray(result, clazz));
                break;
            default:
                Logger.logError("http parse tip: if you want return object, please use bodyType() set data type");
                break;
        }
    }
}
