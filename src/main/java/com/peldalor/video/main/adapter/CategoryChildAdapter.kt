/*
 * Draws the cells of the nested horizontal grid that CategoryAdapter builds for type-1 sections,
 * each with a picture, a title and a code_number badge. Cells show content only when the type
 * given at construction is 1, and the badge mapping is the same as in CategoryAdapter.bindVipTag.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.view.View
import com.zenrarel.module.common.device.StringUtils
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.DataCatInfo

class CategoryChildAdapter(context: Context?, type: Int, list: List<DataCatInfo>?, vararg layoutIds: Int) : BaseRecyclerAdapter<DataCatInfo>(context, list, *layoutIds) {
    /**
     * Copied from the constructor and never changed, so it decides for the whole list whether
     * cells are drawn.
     */
    private var viewType = 0

    init {
        viewType = type
    }

    override fun convert(viewHolder: ViewHolder, position: Int, item: DataCatInfo?) {
        super.convert(viewHolder, position, item)
        if (item != null) {
            // With any other type, each cell keeps its inflated layout with no image, title or
            // badge.
            if (viewType == 1) {
                viewHolder.apply {
                    loadImage(R.id.main_image_view_1, item.group_image, R.drawable.loading)
                    setText(R.id.main_tv_1, item.title)
                    bindVipTag(viewHolder, R.id.tv_vip, item)
                }

            }
        }


    }

    //获取Vip标签对应显示数据
    private fun bindVipTag(viewHolder: ViewHolder, viewId: Int, entity: DataCatInfo) {
        // A value of zero or below hides the badge; positive values show it.
        val codeNumber = StringUtils.parseInt(entity.code_number)
        viewHolder.apply {
            if (codeNumber > 0) {
                viewHolder.setVisibility(viewId, View.VISIBLE)
                // Codes 1 to 6 set an icon; any other positive code keeps the view visible with
                // the image already on it.
                when (codeNumber) {
                //1:热播 4:限免 2:VIP 3:新增 5:独播
                    1 -> {
                        viewHolder.setText(viewId, "热播")
                        viewHolder.setImageResource(viewId, R.drawable.vip_qb_icon_1)
                    }
                    2 -> {
                        viewHolder.setText(viewId, "VIP")
                        viewHolder.setImageResource(viewId, R.drawable.vip_qb_icon_2)

                    }


                    3 -> {
                        viewHolder.setText(viewId, "新增")
                        viewHolder.setImageResource(viewId, R.drawable.vip_qb_icon_3)
                    }
                    4 -> {
                        viewHolder.setText(viewId, "限免")
                        viewHolder.setImageResource(viewId, R.drawable.vip_qb_icon_4)
                    }
                    5 -> {
                        viewHolder.setText(viewId, "独播")
                        viewHolder.setImageResource(viewId, R.drawable.vip_qb_icon_5)
                    }

                    6 -> {
                        viewHolder.setText(viewId, "更新")
                        viewHolder.setImageResource(viewId, R.drawable.vip_qb_icon_6)
                    }
                }
                viewHolder.setText(viewId, "") //不显示文字
            } else {
                viewHolder.setVisibility(viewId, View.GONE)
            }
        }

    }
}
