/*
 * View contract that receives a non-null list of VipOrder records.
 */
package com.peldalor.video.main.callback

import com.zenrarel.module.common.base.MvpView
import com.peldalor.video.main.entity.VipOrder

interface VipOrderCallback : MvpView {

    fun onVipOrdersLoaded(orders: List<VipOrder>)
}
