/*
 * Binds CodeRecord entries into rows of four text fields: the code, the product name, a masked
 * user account and the redemption time. Each field is prefixed with a fixed caption. A null item
 * gets only the base adapter's bind.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import com.zenrarel.module.common.device.DateUtils
import com.zenrarel.module.common.device.StringUtils
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.CodeRecord

/**
 * 我的兑换记录
 */
class ExchangeRecordAdapter(context: Context?, list: MutableList<CodeRecord>?, vararg layoutIds: Int) :
    BaseRecyclerAdapter<CodeRecord>(
        context, list, *layoutIds
    ) {

    /**
     * Runs the base convert first, then fills the four labels only for a non-null item. The null
     * branch is empty, so those views keep whatever text the holder already had. Values are placed
     * with string templates after each caption.
     */
    override fun convert(viewHolder: ViewHolder, position: Int, item: CodeRecord?) {
        super.convert(viewHolder, position, item)
        when (item) {
            null -> {
            }
            else -> {
                viewHolder.setText(R.id.tv_order, "兑换码：${item.code}")
                viewHolder.setText(R.id.tv_good_id, "产品名称：${item.comName}")
                // The account is passed through StringUtils.maskAccount rather than shown as
                // stored, and the time through DateUtils.formatDate.
                viewHolder.setText(R.id.tv_user_id, "用户账号：${StringUtils.maskAccount(item.userId)}")
                viewHolder.setText(
                    R.id.tv_stauts,
                    "兑换时间：${DateUtils.formatDate(item.codTime)}"
                )
            }
        }
    }

}
