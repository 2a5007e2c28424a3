/*
 * View contract that receives a non-null list of HomeData entries from a presenter.
 */
package com.peldalor.video.main.callback

import com.zenrarel.module.common.base.MvpView
import com.peldalor.video.main.entity.HomeData

interface HomeDataCallback : MvpView {

    fun onHomeDataLoaded(data: List<HomeData>)
}
