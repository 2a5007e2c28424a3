/*
 * Submits name, birth and sex for a user_id through VideoApi.updateBabyInfo and returns the
 * resulting UserEntity to a UserInfoCallback view through onUserUpdated. It does nothing when no
 * view is attached, and every callback checks attachment again. Failure, error and cancel show a
 * notice and then hide loading. Success does not call hideLoading.
 */
package com.peldalor.video.main.presenter;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.MvpPresenter;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.callback.UserInfoCallback;

public class ProfileUpdatePresenter extends MvpPresenter<UserInfoCallback> {

    public void updateProfile(String user_id, String name, String birth, String sex) {
        if (!isViewAttached()) return;
        getView().showLoading();
        // All four strings are forwarded as given, with no validation or formatting here. birth
        // and sex must therefore already be in the form updateBabyInfo expects.
        VideoApi.updateBabyInfo(user_id, name, birth, sex, new ApiCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity entity) {
                if (isViewAttached()) {
                    getView().onUserUpdated(entity);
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
