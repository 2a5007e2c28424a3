/*
 * Fetches three different category lists from VideoApi for a CatCallback view: getHomeCats,
 * getHomeTextCats and getYyCats. All three methods share one flow. They return if no view is
 * attached, show loading, issue the request, and check attachment again in each callback. Every
 * success lands in the same onCatsLoaded method, so nothing in the call says which list arrived.
 * If two loads overlap, the view receives whichever reply comes back last. Failure, error and
 * cancel each notify the view and hide loading, while success does not hide it.
 */
package com.peldalor.video.main.presenter;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.MvpPresenter;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.entity.db_entity.DataCat;
import com.peldalor.video.main.callback.CatCallback;

import java.util.List;

public class DataCatPresenter extends MvpPresenter<CatCallback> {

    public void loadRootCategories() {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.getHomeCats(new ApiCallback<List<DataCat>>() {
            @Override
            public void onSuccess(List<DataCat> data) {
                if (isViewAttached()) {
                    // This is the same receiver used by the other two loaders. A caller that needs
                    // to know which list is shown must not start a second load before this one
                    // replies.
                    getView().onCatsLoaded(data);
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
     * Uses getHomeTextCats and reports through the same onCatsLoaded as the other loaders.
     */
    public void loadChildCategories() {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.getHomeTextCats(new ApiCallback<List<DataCat>>() {
            @Override
            public void onSuccess(List<DataCat> data) {
                if (isViewAttached()) {
                    getView().onCatsLoaded(data);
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
     * Uses getYyCats. At the view, its result arrives in the same way as the other two lists.
     */
    public void loadRecommendCategories() {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.getYyCats(new ApiCallback<List<DataCat>>() {
            @Override
            public void onSuccess(List<DataCat> data) {
                if (isViewAttached()) {
                    getView().onCatsLoaded(data);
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
