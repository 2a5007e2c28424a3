/*
 * Requests a single AppUpdateInfo object through VideoApi.getGrowthInfo and hands it to a
 * DataCallback view through onDataLoaded. The request is skipped when no view is attached. Each
 * callback checks attachment again before touching the view. Only failure, error and cancel call
 * hideLoading.
 */
package com.peldalor.video.main.presenter;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.MvpPresenter;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.entity.AppUpdateInfo;
import com.peldalor.video.main.callback.DataCallback;

public class InfoPresenter extends MvpPresenter<DataCallback> {

    public void loadInfo() {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.getGrowthInfo(new ApiCallback<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo entity) {
                if (isViewAttached()) {
                    // The entity is not checked here, so whatever getGrowthInfo returns reaches
                    // onDataLoaded unchanged.
                    getView().onDataLoaded(entity);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (isViewAttached()) {
                    getView().showMessage(msg);
                    getView().hideLoading();
                }
            }

            @Override
            public void onError() {
                if (isViewAttached()) {
                    getView().showError();
                    getView().hideLoading();
                }
            }

            @Override
            public void onCancelled() {
                if (isViewAttached()) {
                    getView().showCancelled();
                    getView().hideLoading();
                }
            }
        });
    }
}
