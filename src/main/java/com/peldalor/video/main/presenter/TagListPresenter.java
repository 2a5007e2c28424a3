/*
 * Loads a list of StudyInfo records through VideoApi.getStudyHomes and delivers it to a
 * FeedCallback view with onFeedLoaded. The request is skipped when no view is attached. Each
 * outcome is ignored if the view has been detached by the time it arrives. Failure, error and
 * cancel hide loading after their notice, but success does not call hideLoading.
 */
package com.peldalor.video.main.presenter;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.MvpPresenter;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.entity.StudyInfo;
import com.peldalor.video.main.callback.FeedCallback;

import java.util.List;

public class TagListPresenter extends MvpPresenter<FeedCallback> {

    /**
     * The method takes no arguments, so repeated calls issue identical requests. Each reply is
     * delivered to the view on its own.
     */
    public void loadTags() {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.getStudyHomes(new ApiCallback<List<StudyInfo>>() {
            @Override
            public void onSuccess(List<StudyInfo> data) {
                if (isViewAttached()) {
                    getView().onFeedLoaded(data);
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
