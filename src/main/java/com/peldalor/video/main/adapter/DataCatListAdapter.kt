/*
 * Binds DataCatEntity rows into a recycler list, giving each row a picture, a title and a tag
 * badge chosen from code_number. Each bind passes through convert, which calls the base adapter
 * first, stops on a null item, and otherwise loads group_image2 with loadImage, sets the title and
 * calls bindVipTag. The badge logic is the same as in DataCatAdapter.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.view.View
import com.zenrarel.module.common.device.StringUtils
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.db_entity.DataCatEntity

class DataCatListAdapter(
    context: Context?,
    list: List<DataCatEntity>?,
    vararg layoutIds: Int
) : BaseRecyclerAdapter<DataCatEntity>(context, list, *layoutIds) {
    /**
     * Parses code_number with StringUtils.parseInt and hides the badge with GONE when the result
     * is zero or less. Positive values show it. Codes 1 through 6 each pick a label and a matching
     * vip_qb_icon drawable; for example, code 2 uses vip_qb_icon_2. Any larger code leaves the
     * background as it already was. Because of GONE, a hidden badge frees its space in the row.
     */
    private fun bindVipTag(holder: ViewHolder, viewId: Int, item: DataCatEntity) {
        val codeNumber = StringUtils.parseInt(item.code_number)
        if (codeNumber > 0) {
            holder.setVisibility(viewId, View.VISIBLE)
            when (codeNumber) {
                1 -> {
                    holder.setText(viewId, "热播")
                    holder.setBackgroundRes(viewId, R.drawable.vip_qb_icon_1)
                }

                2 -> {
                    holder.setText(viewId, "VIP")
                    holder.setBackgroundRes(viewId, R.drawable.vip_qb_icon_2)
                }

                3 -> {
                    holder.setText(viewId, "新增")
                    holder.setBackgroundRes(viewId, R.drawable.vip_qb_icon_3)
                }

                4 -> {
                    holder.setText(viewId, "限免")
                    holder.setBackgroundRes(viewId, R.drawable.vip_qb_icon_4)
                }

                5 -> {
                    holder.setText(viewId, "独播")
                    holder.setBackgroundRes(viewId, R.drawable.vip_qb_icon_5)
                }

                6 -> {
                    holder.setText(viewId, "更新")
                    holder.setBackgroundRes(viewId, R.drawable.vip_qb_icon_6)
                }
            }
            holder.setText(viewId, "")
        } else {
            holder.setVisibility(viewId, View.GONE)
        }
    }

    /**
     * Calls the base convert first and returns early for a null item, leaving that holder's views
     * untouched here. A real item gets its picture through loadImage rather than loadCoverImage,
     * then its title, then the badge.
     */
    override fun convert(viewHolder: ViewHolder, position: Int, item: DataCatEntity?) {
        super.convert(viewHolder, position, item)
        item ?: return
        viewHolder.loadImage(
            R.id.iv_pic,
            item.group_image2, R.drawable.loading
        )
        viewHolder.setText(R.id.tv_title, item.title)
        bindVipTag(viewHolder, R.id.tv_vip, item)
    }
}
