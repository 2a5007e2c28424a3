/*
 * Sends two user-related VideoApi requests for a UserCallback view: redeeming a code for a user
 * and listing that user's code records. Each public method returns at once if no view is attached,
 * shows loading, and then issues one request. The request's four callback outcomes are routed to
 * the view, and each outcome checks attachment again because the view may have been detached
 * between the request and the reply. Failure, error and cancel each show their own notice and then
 * hide loading. Success only hands the data over and does not call hideLoading.
 */
package com.peldalor.video.main.presenter;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.MvpPresenter;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.entity.CodeRecord;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.callback.UserCallback;

import java.util.List;

public class AccountPresenter extends MvpPresenter<UserCallback> {

    /**
     * user_id and code are forwarded to useCode as given, with no check here. The UserEntity
     * returned on success reaches the view through onUserLoaded.
     */
    public void verifyCode(String user_id, String code) {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.useCode(user_id, code, new ApiCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                if (isViewAttached()) {
                    getView().onUserLoaded(data);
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

    public void loadUserTags(String user_id) {
        if (!isViewAttached()) return;
        getView().showLoading();
        // The request made is getCodes, and its CodeRecord list is delivered through
        // onProductsLoaded. No user_id travels back with the list, so the view must remember which
        // user it asked about.
        VideoApi.getCodes(user_id, new ApiCallback<List<CodeRecord>>() {
            @Override
            public void onSuccess(List<CodeRecord> data) {
                if (isViewAttached()) {
                    getView().onProductsLoaded(data);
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
