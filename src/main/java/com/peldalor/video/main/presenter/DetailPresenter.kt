/*
 * Loads one EntityDetail by id through VideoApi and routes each callback outcome to the attached
 * ItemCallback view. Non-null data goes to onItemSelected, failure and finish hide loading, and
 * errors show the error state.
 */
package com.peldalor.video.main.presenter

import com.zenrarel.module.common.base.ApiCallback
import com.zenrarel.module.common.base.MvpPresenter
import com.peldalor.video.main.api.VideoApi
import com.peldalor.video.main.entity.EntityDetail
import com.peldalor.video.main.callback.ItemCallback

class DetailPresenter : MvpPresenter<ItemCallback>() {
    fun loadDetail(id:Int) {
        // With no attached view the request is never sent, so nothing is reported.
        if(!isViewAttached) return
        var api = VideoApi
        api.getEntityById(id,object : ApiCallback<EntityDetail>{
            override fun onSuccess(data: EntityDetail?) {
                // A null body is dropped, and this branch does not hide loading itself.
                if (data != null) {
                    view.onItemSelected(data)
                }

            }
            override fun onFailure(msg: String?) {
                view.hideLoading()
            }

            override fun onFinish() {
                view.hideLoading()
            }

            override fun onError() {
                view.showError()
            }

        })

    }
}
