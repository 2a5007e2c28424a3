/*
 * Drives four user-related VideoApi calls for a LoginView: sendSmsCode and getUser, both keyed by
 * mobile number, and addAppUser and getHuaweiUser, both keyed by user_id. Each result goes to its
 * own LoginView method: saveLoginInfo, onLoginResult, onUserUpdated or onBindCheckResult. All four
 * methods share the same flow. They return if no view is attached, show loading, and check
 * attachment again in every callback before touching the view. Failure, error and cancel notify
 * the view and hide loading. The success paths do not call hideLoading.
 */
package com.peldalor.video.main.presenter;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.MvpPresenter;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.entity.LoginInfo;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.callback.LoginView;

public class UserPresenter extends MvpPresenter<LoginView> {

    /**
     * This only calls sendSmsCode for mobile, and the returned LoginInfo is reported through
     * saveLoginInfo.
     */
    public void loginByMobile(String mobile) {
        if (!isViewAttached()) return;
        getView().showLoading();
        // mobile is passed to sendSmsCode as given, and no format or empty check is done here.
        VideoApi.sendSmsCode(mobile, new ApiCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo entity) {
                if (isViewAttached()) {
                    getView().saveLoginInfo(entity);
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

    /**
     * Looks the user up by mobile number through getUser and hands the UserEntity to
     * onLoginResult.
     */
    public void fetchByMobile(String mobile) {
        if (!isViewAttached()) return;
        getView().showLoading();
        // This uses the same mobile key as loginByMobile but a different request and a different
        // view method. The two replies therefore never reach the same handler.
        VideoApi.getUser(mobile, new ApiCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                if (isViewAttached()) {
                    getView().onLoginResult(data);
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

    /**
     * Calls addAppUser with the given user_id and a fixed string literal as the second argument.
     * The method has no parameter for that value, so every caller sends the same one.
     */
    public void loadUserWithBrand(String user_id) {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.addAppUser(user_id, "小米", new ApiCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                if (isViewAttached()) {
                    // The returned UserEntity goes to onUserUpdated, not onLoginResult. The view
                    // therefore handles it apart from the mobile lookup.
                    getView().onUserUpdated(data);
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

    public void loadUserDetail(String user_id) {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.getHuaweiUser(user_id, new ApiCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity data) {
                if (isViewAttached()) {
                    // user_id is captured by the callback and passed back with the entity.
                    // onBindCheckResult thus learns which id was queried, even if the entity is
                    // null or other lookups overlap.
                    getView().onBindCheckResult(data, user_id);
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
