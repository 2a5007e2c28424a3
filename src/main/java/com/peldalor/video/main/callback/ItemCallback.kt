/*
 * View contract that receives one non-null EntityDetail from a presenter.
 */
package com.peldalor.video.main.callback

import com.zenrarel.module.common.base.MvpView
import com.peldalor.video.main.entity.EntityDetail

interface ItemCallback : MvpView {

    fun onItemSelected(info: EntityDetail)
}
