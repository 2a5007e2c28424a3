/*
 * Fetches the category entities for one numeric category id through VideoApi.getCatDetailsById and
 * passes them to a CatEntityCallback view. The call is skipped when no view is attached, and each
 * reply checks attachment again before reaching the view. Failure, error and cancel show a notice
 * and hide loading. The success path leaves loading as it is.
 */
package com.peldalor.video.main.presenter;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.MvpPresenter;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.callback.CatEntityCallback;

import java.util.List;

public class CategoryDetailPresenter extends MvpPresenter<CatEntityCallback> {

    public void loadDetail(int id) {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.getCatDetailsById(id, new ApiCallback<List<DataCatEntity>>() {
            @Override
            public void onSuccess(List<DataCatEntity> data) {
                // Success delivers the list exactly as received, and a null or empty list is
                // passed through unchanged. This path makes no hideLoading call.
                if (isViewAttached()) {
                    getView().onCatEntitiesLoaded(data);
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
