/*
 * View contract that receives a single non-null AppUpdateInfo from a presenter.
 */
package com.peldalor.video.main.callback

import com.zenrarel.module.common.base.MvpView
import com.peldalor.video.main.entity.AppUpdateInfo

interface DataCallback : MvpView {

    fun onDataLoaded(info: AppUpdateInfo)
}
