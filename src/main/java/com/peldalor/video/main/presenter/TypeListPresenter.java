/*
 * Loads HomeData records for a numeric type through VideoApi.getDataByType and passes them to a
 * HomeDataCallback view through onHomeDataLoaded. The call does nothing when no view is attached,
 * and every callback checks attachment again before using the view. Failure, error and cancel hide
 * loading after their notice. Success does not.
 */
package com.peldalor.video.main.presenter;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.MvpPresenter;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.entity.HomeData;
import com.peldalor.video.main.callback.HomeDataCallback;

import java.util.List;

public class TypeListPresenter extends MvpPresenter<HomeDataCallback> {

    /**
     * typ is forwarded unchanged, and this presenter applies no range check. The returned list
     * carries no note of which typ it was fetched for.
     */
    public void loadTypes(int typ) {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.getDataByType(typ, new ApiCallback<List<HomeData>>() {
            @Override
            public void onSuccess(List<HomeData> data) {
                if (isViewAttached()) {
                    getView().onHomeDataLoaded(data);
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
