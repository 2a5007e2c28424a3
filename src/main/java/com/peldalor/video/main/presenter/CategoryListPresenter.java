/*
 * Loads category entities for a CatEntityListCallback view in two ways: the full list through
 * searchDataCats, or a list searched by a key through searchDataCatsByKey. Both follow the same
 * sequence. They return if no view is attached, show loading, issue the request, and route each
 * outcome to the view only if it is still attached. The two results go to different view methods,
 * onCatEntitiesChanged and onCatEntitiesFiltered, so the view can tell a full refresh from a keyed
 * search.
 */
package com.peldalor.video.main.presenter;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.base.MvpPresenter;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.entity.db_entity.DataCatEntity;
import com.peldalor.video.main.callback.CatEntityListCallback;

import java.util.List;

public class CategoryListPresenter extends MvpPresenter<CatEntityListCallback> {

    public void loadAllCategories() {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.searchDataCats(new ApiCallback<List<DataCatEntity>>() {
            @Override
            public void onSuccess(List<DataCatEntity> data) {
                if (isViewAttached()) {
                    getView().onCatEntitiesChanged(data);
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
     * key is captured by the anonymous callback and echoed back with the results. Each reply
     * therefore carries the key it was fetched for, even if another search started in the
     * meantime. For example, searches for a key "a" and then "ab" return ("a", list) and ("ab",
     * list) in whichever order they finish.
     */
    public void loadCategoriesByKey(String key) {
        if (!isViewAttached()) return;
        getView().showLoading();
        VideoApi.searchDataCatsByKey(key, new ApiCallback<List<DataCatEntity>>() {
            @Override
            public void onSuccess(List<DataCatEntity> data) {
                if (isViewAttached()) {
                    getView().onCatEntitiesFiltered(key, data);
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
