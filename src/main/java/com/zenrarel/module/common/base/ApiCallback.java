package com.zenrarel.module.common.base;

/**
 * Result of one VideoApi call. VideoApi reports onSuccess or onError(String), then onComplete;
 * onError(String) reaches every failure hook an implementer overrides (onFailure, onFail,
 * onError()), and onComplete reaches onFinish.
 */
public interface ApiCallback<T> {

    void onSuccess(T data);

    default void onError(String msg) {
        onFailure(msg);
        onFail(msg);
        onError();
    }

    default void onFailure(String msg) {
    }

    default void onFail(String msg) {
    }

    default void onError() {
    }

    default void onCancelled() {
    }

    default void onComplete() {
        onFinish();
    }

    default void onFinish() {
    }
}
