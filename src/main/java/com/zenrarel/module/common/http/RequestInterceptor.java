/*
 * An OkHttp interceptor that rewrites each outgoing request with a fixed header map and passes it
 * down the chain. After the answer comes back it can log one line with the method, the url and the
 * status code. Both settings are fixed at construction.
 */
package com.zenrarel.module.common.http;

import com.zenrarel.module.common.device.Logger;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the given headers (none when null) to every request and, when logging, logs each request
 * and its answer's status.
 */
public class RequestInterceptor implements Interceptor {

    private final Map<String, String> headers;
    private final boolean log;

    public RequestInterceptor(Map<String, String> headers, boolean log) {
        this.headers = headers;
        this.log = log;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // header() replaces any header of the same name already on the request, so these
                // values win over per-call ones.
                builder.header(header.getKey(), header.getValue());
            }
        }
        Request request = builder.build();
        // An IOException from proceed propagates, so a request that gets no answer is not logged.
        Response response = chain.proceed(request);
        if (log) {
            // The line is written after the answer, so it shows the final url and the status code
            // together.
            Logger.logInfo(request.method() + " " + request.url() + " -> " + response.code());
        }
        return response;
    }
}
