package com.zenrarel.module.common.http;

/**
 * Http请求回调
 * 
 */
public class ResultListener<T> {

    /**
     * 请求异常/数据解析异常
     * @param message message
     */
    public void onFailure(String message) {}

    /**
     * 请求成功/数据解析成功
     * @param result result
     */
    public void onSuccess(T result) {}

    /**
     * 请求失败(非200)
     * @param code code
     * @param message message
     */
    public void onError(int code, String message) {}
}
