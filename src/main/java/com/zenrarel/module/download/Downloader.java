/*
 * Downloads one url with an HTTP GET through OkHttp into savePath plus tmpSuffix, then renames the
 * temp file to savePath once the whole body has been written. DownloaderBuilder collects the url,
 * tag, headers, TLS settings and millisecond timeouts, and the private constructor turns them into
 * an OkHttpClient and a reusable Request.Builder. downloadTo runs the call on OkHttp's threads,
 * while executeDownload blocks the calling thread; both stream the body through
 * writeResponseToFile. Listener events are posted through a main-looper Handler, and cancel() sets
 * a flag that the copy loop checks after each read.
 */
package com.zenrarel.module.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenrarel.module.download.listener.TaskListener;
import com.zenrarel.module.download.util.FileUtils;
import com.zenrarel.module.download.util.LogUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 文件下载器
 */
public class Downloader {
    // 请求的builder
    private Request.Builder requestBuilder;
    // 网络链接
    private OkHttpClient okHttpClient;
    // 创建okHttpClient的builder
    private OkHttpClient.Builder okHttpClientBuilder;
    // url
    private String url;
    // 请求的tag
    private Object tag;
    // 文件保存的地址
    private String savePath;
    private boolean append;
    // https请求使用的SSLSocketFactory
    private SSLSocketFactory sslSocketFactory;
    // https证书信任管理器
    private X509TrustManager trustManager;
    /**
     * Installed on the client only when non-null; otherwise OkHttp's default hostname verification
     * applies.
     */
    private HostnameVerifier hostnameVerifier;
    // 连接超时
    private long connectTimeout = 10 * 1000;
    // 写入超时
    private long writeTimeout = 10 * 1000;
    // 读取超时
    private long readTimeout = 10 * 1000;
    // 下载取消标志
    private volatile boolean canceled;
    // 用于在主线程回调
    private Handler handler = new Handler(Looper.getMainLooper());
    // 临时文件后缀
    public static final String tmpSuffix = ".tmp";
    // 默认超时时间
    public static final long defaultTimeout = 10 * 1000;
    // 从服务器读取内容的buffer size
    public static final int bufferSize = 4 * 1024;

    /**
     * Every field, including the three timeouts, is overwritten from the builder, so the field
     * initializers above matter only until this runs. The client and the request builder are
     * created once here and reused by each download call on this instance.
     */
    private Downloader(DownloaderBuilder builder) {
        this.url = builder.url;
        this.tag = builder.tag;
        this.savePath = builder.savePath;
        this.append = builder.append;
        this.connectTimeout = builder.connectTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.readTimeout = builder.readTimeout;
        this.sslSocketFactory = builder.sslSocketFactory;
        this.trustManager = builder.trustManager;
        this.hostnameVerifier = builder.hostnameVerifier;

        // 初始化okHttpClient
        okHttpClientBuilder = new OkHttpClient.Builder();
        // The custom socket factory is applied only when both it and the trust manager are set,
        // because OkHttp's sslSocketFactory takes them as a pair; with either one missing the
        // platform defaults stay.
        if (null != sslSocketFactory && null != trustManager) {
            okHttpClientBuilder.sslSocketFactory(sslSocketFactory, trustManager);
        }
        if (null != hostnameVerifier) {
            okHttpClientBuilder.hostnameVerifier(hostnameVerifier);
        }
        // All three timeouts are in milliseconds; the builder default of 10 * 1000 gives 10
        // seconds each.
        okHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
        okHttpClient = okHttpClientBuilder.build();

        // 创建请求及header信息
        requestBuilder = new Request.Builder();
        // The tag is attached to every request built from this builder; downloadFile and
        // downloadFileSyncWithListener set it to the url.
        requestBuilder.get().url(url).tag(tag);
        HashMap<String, String> headerMap = builder.headerMap;
        if (null != headerMap) {
            // header() replaces any earlier value for the same name, so each map key yields
            // exactly one header line.
            Object[] keys = headerMap.keySet().toArray();
            for (Object key : keys) {
                String headerKey = key.toString();
                String headerValue = headerMap.get(headerKey);
                requestBuilder.header(headerKey, headerValue);
            }
        }
        Headers headerAll = builder.headers;
        if (null != headerAll) {
            // Each name in headers first drops whatever the map set for it, then all of its values
            // are added, so headers wins and may carry several values per name; e.g. map Accept: a
            // plus headers Accept: b and Accept: c sends only b and c.
            for (String name : headerAll.names()) {
                requestBuilder.removeHeader(name);
            }
            for (int i = 0; i < headerAll.size(); i++) {
                requestBuilder.addHeader(headerAll.name(i), headerAll.value(i));
            }
        }
    }

    /**
     * Collects settings in package-private fields that the Downloader constructor reads directly.
     * Every setter returns this for chaining, and each build() call gives a separate Downloader
     * with its own client.
     */
    public static final class DownloaderBuilder {
        String url;
        Object tag;
        String savePath;
        boolean append;
        Headers headers;
        HashMap<String, String> headerMap;
        SSLSocketFactory sslSocketFactory;
        X509TrustManager trustManager;
        HostnameVerifier hostnameVerifier;
        long connectTimeout;
        long writeTimeout;
        long readTimeout;

        /**
         * Defaults are a fixed tag, no append, defaultTimeout for all three timeouts and an empty
         * header map, so addHeader needs no null check; url and savePath stay null until set.
         */
        public DownloaderBuilder() {
            tag = "download-default-tag";
            append = false;
            connectTimeout = defaultTimeout;
            writeTimeout = defaultTimeout;
            readTimeout = defaultTimeout;
            headerMap = new HashMap<>();
        }

        /**
         * Both values must be non-null for the constructor to use them; passing only one leaves
         * TLS at its defaults.
         */
        public DownloaderBuilder setSslSocketFactory(SSLSocketFactory sslSocketFactory,
                                                     X509TrustManager trustManager) {
            this.sslSocketFactory = sslSocketFactory;
            this.trustManager = trustManager;
            return this;
        }

        public DownloaderBuilder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public DownloaderBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public DownloaderBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloaderBuilder setSavePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public DownloaderBuilder setAppend(boolean append) {
            this.append = append;
            return this;
        }

        /**
         * A repeated key overwrites the earlier value, and entries from setHeaders override these
         * by name.
         */
        public DownloaderBuilder addHeader(String key, String value) {
            headerMap.put(key, value);
            return this;
        }

        public DownloaderBuilder setHeaders(Headers headers) {
            this.headers = headers;
            return this;
        }

        public DownloaderBuilder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public DownloaderBuilder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public DownloaderBuilder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Downloader build() {
            return new Downloader(this);
        }
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * A replacement client is used by every later call, but the timeouts and TLS settings applied
     * in the constructor are not carried over to it.
     */
    public void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public boolean isAppend() {
        return append;
    }

    /**
     * The flag is never cleared, so once canceled this instance stops every later copy loop after
     * its first read, and each such download ends in onError.
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * 检测url是否有效
     */
    private void checkUrl() {
        // The exception is caught at once, so an empty url is only logged and execution goes on to
        // build the request.
        if (TextUtils.isEmpty(this.url)) {
            try {
                throw new Exception("Invalid download url!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.debug("Download url:" + this.url);
    }

    /**
     * 异步下载文件，下载结果请通过设置的{@link Callback}回调处理
     *
     * @param responseCallback 回调接口，用于获取下载结果
     */
    public void enqueue(Callback responseCallback) {
        // Unlike downloadTo, nothing is written to disk and nothing is posted to the main thread.
        // responseCallback runs on OkHttp's dispatcher thread and must close the response itself.
        checkUrl();
        Request request = requestBuilder.build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(responseCallback);
    }

    /**
     * 下载文件到设置好的savePath路径
     *
     * @param taskListener 下载状态监听器
     */
    public void downloadToSavePath(final TaskListener taskListener) {
        // An empty or null savePath is reported through onError, tagged with the configured url,
        // and no request is made.
        if (TextUtils.isEmpty(savePath)) {
            try {
                throw new Exception("Invalid save path!");
            } catch (Exception e) {
                e.printStackTrace();
                notifyFailure(url, e, taskListener);
                return;
            }
        }
        downloadTo(savePath, taskListener);
    }

    /**
     * 下载文件到指定路径
     *
     * @param savePath     文件保存路径
     * @param taskListener 下载状态监听器
     */
    public void downloadTo(final String savePath,
                           final TaskListener taskListener) {
        checkUrl();
        Request request = requestBuilder.build();
        // Callbacks are tagged with the url as OkHttp parsed it, which can differ in form from the
        // string given to the builder.
        final String url = request.url().toString();
        // onStart is posted before the call is enqueued, so on the main thread it runs ahead of
        // any progress, finish or error event posted later from OkHttp's thread.
        notifyStart(url, taskListener);
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error("download failed !!!");
                notifyFailure(url, e, taskListener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread, so the file copy happens there;
                // only the listener calls go to the main thread.
                try {
                    // 创建临时文件
                    File localFile = new File(savePath + tmpSuffix);
                    if (!localFile.exists()) {
                        FileUtils.createFile(localFile.getAbsolutePath());
                    }
                    // Completion needs both a 2xx status and a full copy. The File passed to
                    // onFinished is savePath, the name writeResponseToFile renames the temp file
                    // to.
                    if (response.isSuccessful()
                            && writeResponseToFile(response, localFile, taskListener)) {
                        notifyComplete(url, new File(savePath), taskListener);
                    } else {
                        notifyFailure(url, new Exception("Download not completed !!!"), taskListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(url, e, taskListener);
                } finally {
                    // Closing in finally releases the connection on every path, including
                    // exceptions thrown during the copy.
                    response.close();
                }
            }
        });
    }

    /**
     * 下载文件
     *
     * @param url      下载地址
     * @param savePath 文件保存路径
     * @param listener 下载状态监听器
     */
    public static void downloadFile(String url, String savePath, TaskListener listener) {
        // Each call builds its own Downloader and keeps no reference to it, so cancel() cannot be
        // reached for this download; the listener's events are posted to the main thread.
        DownloaderBuilder builder = new DownloaderBuilder();
        builder.setUrl(url).setTag(url);
        Downloader downloader = builder.build();
        downloader.downloadTo(savePath, listener);
    }

    /**
     * 同步下载文件到本地
     *
     * @param url          下载地址
     * @param fullSavePath 保存文件的完整路径
     * @return 下载成功返回文件，下载失败返回null
     */
    public static File downloadFileSync(String url, String fullSavePath) {
        // With a null listener no events are posted, and the caller learns the outcome only from
        // the returned File or null.
        return downloadFileSyncWithListener(url, fullSavePath, null);
    }

    /**
     * 同步下载文件到本地
     *
     * @param url          下载地址
     * @param fullSavePath 保存文件的完整路径
     * @param listener     下载状态监听器
     * @return 下载成功返回文件，下载失败返回null
     */
    public static File downloadFileSyncWithListener(String url, String fullSavePath, TaskListener listener) {
        DownloaderBuilder builder = new DownloaderBuilder();
        builder.setUrl(url).setTag(url);
        Downloader downloader= builder.build();
        // execute blocks the calling thread until the body is copied; Android refuses network
        // access on the main thread, so callers need a worker thread.
        return downloader.executeDownload(fullSavePath, listener);
    }

    /**
     * 在当前线程同步执行下载操作，监听器的回调会投递到主线程
     *
     * @param savePath 文件保存路径
     * @param listener 文件下载状态监听接口
     * @return 下载成功返回文件，下载失败返回null
     */
    public File executeDownload(String savePath, TaskListener listener) {
        // Because events are posted to the main looper, a caller that is itself on the main thread
        // receives them only after this method returns.
        checkUrl();
        Request request = requestBuilder.build();
        final String url = request.url().toString();
        notifyStart(url, listener);
        try {
            Response response = okHttpClient.newCall(request).execute();
            // This branch or an IOException from execute posts a result. An unsuccessful response
            // or a missing body returns null after onStart alone.
            if (null != response
                    && null != response.body()
                    && response.isSuccessful()) {
                try {
                    // 创建临时文件
                    File localFile = new File(savePath + tmpSuffix);
                    if (!localFile.exists()) {
                        FileUtils.createFile(localFile.getAbsolutePath());
                    }
                    if (response.isSuccessful()
                            && writeResponseToFile(response, localFile, listener)) {
                        // The returned File names savePath, the target of the rename; every other
                        // path ends in the null return below.
                        File finalFile = new File(savePath);
                        notifyComplete(url, finalFile, listener);
                        return finalFile;
                    } else {
                        notifyFailure(url, new Exception("Download not completed !!!"), listener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(url, e, listener);
                } finally {
                    response.close();
                }
            } else if (null != response) {
                // Closing the response here releases its connection even though no body is read.
                response.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            notifyFailure(url, e, listener);
        }
        return null;
    }

    /**
     * 把下载到的内容写到一个临时文件，成功后把临时文件改名为目标文件
     *
     * @param response  下载请求返回内容
     * @param localFile 指定写到哪个文件
     * @param listener  下载状态监听器
     * @return 是否下载成功
     */
    private boolean writeResponseToFile(Response response, File localFile, TaskListener listener) {
        InputStream ins = response.body().byteStream();
        if (null == ins) {
            return false;
        }
        FileOutputStream outputStream = null;
        boolean isErrorOccurs = false;
        final String url = response.request().url().toString();
        // OkHttp reports -1 when the server sends no length, so listeners can receive total = -1
        // alongside a growing current.
        final long total = response.body().contentLength();
        long sum = 0;
        try {
            outputStream = new FileOutputStream(localFile);
            byte[] buf = new byte[bufferSize];
            int len;
            // cancel() is noticed only after a read returns, so the chunk just read is discarded
            // before the loop stops.
            while ((len = ins.read(buf)) != -1) {
                if (canceled) {
                    break;
                }
                sum += len;
                outputStream.write(buf, 0, len);
                // current is captured for each post, so every queued event reports the count at
                // that moment; e.g. a 10000-byte body gives 4096, 8192 and 10000 when each read
                // fills the buffer.
                onProgress(url, sum, total, localFile, listener);
            }
            // This value is fixed before the finally block runs; the finally block then does the
            // rename and closes the streams.
            return !canceled && !isErrorOccurs;
        } catch (IOException e) {
            // 写文件错误
            LogUtils.error(e.toString());
            // After an IOException, control passes through the finally block, which skips the
            // rename, and reaches the final return false.
            isErrorOccurs = true;
        } finally {
            // 下载完成后修改文件名
            if (!canceled && !isErrorOccurs) {
                // 通知最终进度
                onProgress(url, sum, total, localFile, listener);
                // 把临时文件命名给指定文件
                String tmpFileName = localFile.getAbsolutePath();
                // On a successful copy the last sum is posted a second time before the rename. The
                // final name cuts everything from the last tmpSuffix onward, e.g. /data/a.zip.tmp
                // becomes /data/a.zip.
                String finalFileName = tmpFileName.substring(0, tmpFileName.lastIndexOf(tmpSuffix));
                localFile.renameTo(new File(finalFileName));
            }
            // Errors while closing are only logged and do not change the result already decided.
            try {
                if (null != ins) {
                    ins.close();
                }
                if (null != outputStream) {
                    outputStream.flush();
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtils.error(e.toString());
            }
        }
        return false;
    }

    /**
     * Each notify method posts to the main-looper handler only when the listener is non-null.
     * Because one handler serves them all, events posted from one thread reach the listener in the
     * order they were posted.
     */
    private void notifyStart(final String url, final TaskListener listener) {
        if (null != listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(url);
                }
            });
        }
    }

    /**
     * e can be OkHttp's IOException, an exception from the copy or a plain Exception created by
     * the caller, so its type depends on which path failed.
     */
    private void notifyFailure(final String url, final Exception e, final TaskListener listener) {
        if (null != listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(url, e);
                }
            });
        }
    }

    /**
     * This is called once per chunk plus once at the end, so a large download queues many
     * Runnables on the main thread.
     */
    private void onProgress(final String url, final long current, final long total, final File localFile, final TaskListener listener) {
        if (null != listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloading(url, current, total, localFile);
                }
            });
        }
    }

    /**
     * The file passed here is the final target, not the temp file that onDownloading reports.
     */
    private void notifyComplete(final String url, final File file, final TaskListener listener) {
        if (null != listener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinished(url, file);
                }
            });
        }
    }

}
