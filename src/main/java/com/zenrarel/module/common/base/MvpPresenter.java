package com.zenrarel.module.common.base;

/**
 * Holds the view a presenter reports to, between attachView and detachView.
 */
public abstract class MvpPresenter<V extends MvpView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }
}
