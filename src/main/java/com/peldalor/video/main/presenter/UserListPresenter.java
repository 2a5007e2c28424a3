/*
 * Fetches the VipOrder list for one user_id through VideoApi.getVipList and hands it to a
 * VipOrderCallback view through onVipOrdersLoaded. Nothing happens when no view is attached. Each
 * reply is dropped if the view has been detached in the meantime. Failure, error and cancel show a
 * notice and then hide loading, while success only delivers the list.
 */
package com.peldalor.video.main.presenter;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.MvpPresenter;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.entity.VipOrder;
import com.peldalor.video.main.callback.VipOrderCallback;

import java.util.List;

public class UserListPresenter extends MvpPresenter<VipOrderCallback> {

    /**
     * user_id is not passed back to the view with the list, so the view must remember which user
     * it asked about.
     */
    public void loadUserList(String user_id) {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.getVipList(user_id, new ApiCallback<List<VipOrder>>() {
            @Override
            public void onSuccess(List<VipOrder> data) {
                if (isViewAttached()) {
                    getView().onVipOrdersLoaded(data);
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
