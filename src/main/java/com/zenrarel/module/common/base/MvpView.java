package com.zenrarel.module.common.base;

/**
 * What presenters call on a view. showMessage, showError and showCancelled reach the
 * showToast, showErr and showComplete that views override (BaseActivity shows the toast).
 */
public interface MvpView {

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showMessage(String msg) {
        showToast(msg);
    }

    default void showError() {
        showErr();
    }

    default void showCancelled() {
        showComplete();
    }

    default void showToast(String msg) {
    }

    default void showErr() {
    }

    default void showComplete() {
    }
}
