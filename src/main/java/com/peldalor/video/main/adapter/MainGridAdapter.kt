/*
 * Binds DataEntity items into a list or a grid whose look depends on the viewType given at
 * construction. Each bind first staggers margins by column when the item uses GridLayoutManager
 * layout params. If the item is not null, it then loads group_image1 as a plain, rounded or
 * circular image. For most types it also draws a tag badge through setVipLabel from the entity's
 * code_number.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.zenrarel.module.common.device.DensityUtils
import com.zenrarel.module.common.device.StringUtils
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.db_entity.DataEntity

class MainGridAdapter(context: Context?, private var viewType: Int,
                      list: List<DataEntity>?,
                      vararg layoutIds: Int) : BaseRecyclerAdapter<DataEntity>(context, list, *layoutIds) {

    /**
     * 设置标签样式
     */
    private fun setVipLabel(viewHolder: ViewHolder, viewId: Int, entity: DataEntity) {
        // Any code above 0 shows the badge, and 1 to 6 each pick a caption and an icon. A larger
        // code leaves the view visible with whatever icon it already had, and 0 or below hides it.
        val code = StringUtils.parseInt(entity.code_number)
        //code_number 代码标识  1热播 2vip 3新增 4限免 5独播6更新
        if (code > 0) {
            viewHolder.setVisibility(viewId, View.VISIBLE)
            when (code) {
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
            // This runs after the when block, so for every positive code the caption just set is
            // replaced by empty text and only the icon remains.
            viewHolder.setText(viewId, "")
        } else {
            viewHolder.setVisibility(viewId, View.GONE)
        }
    }

    override fun convert(viewHolder: ViewHolder, position: Int, item: DataEntity?) {
        super.convert(viewHolder, position, item)
        // Even positions count as the left column and odd ones as the right. For example, position
        // 5 gives 1, so it gets a 4.6dp top margin and no bottom margin.
        val hang = position % 2 //左右列
        val `object` = viewHolder.itemView.layoutParams
        //需要判断是否是gridmanager，list类型不做处理
        if (`object` is GridLayoutManager.LayoutParams) {
            if (hang == 0) {
                `object`.bottomMargin = DensityUtils.dp2px(context, 4.6f).toInt()
                `object`.topMargin = 0
                viewHolder.itemView.layoutParams = `object`
            } else if (hang == 1) {
                `object`.topMargin = DensityUtils.dp2px(context, 4.6f).toInt()
                `object`.bottomMargin = 0
                viewHolder.itemView.layoutParams = `object`
            }
        }
        if (item == null) {
            return
        }
        // Types 11 and 2 load a rounded image with a badge, type 1 a plain image with a title and
        // a badge, and type 4 a circular image with no badge. Any other type only gets the
        // margins.
        when (viewType) {
            11 -> {
                viewHolder.loadImageRound(R.id.main_image_view_1, item.group_image1, R.drawable.loading)
                setVipLabel(viewHolder, R.id.tv_vip, item)
            }
            1 -> {
                viewHolder.loadImage(R.id.main_image_view_1, item.group_image1, R.drawable.loading)
                viewHolder.setText(R.id.main_tv_1, item.title)
                setVipLabel(viewHolder, R.id.tv_vip, item)
            }
            2 -> {
                viewHolder.loadImageRound(R.id.main_image_view_1, item.group_image1, R.drawable.loading)
                setVipLabel(viewHolder, R.id.tv_vip, item)
            }
            4 -> {
                viewHolder.loadImageCircle(R.id.main_image_view_1, item.group_image1, R.drawable.loading)
            }
        }
    }
}
