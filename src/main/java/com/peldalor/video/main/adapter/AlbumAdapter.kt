/*
 * Binds album entries into a recycler list, showing each album's image, its title, a background
 * that marks one selected row, and a badge chosen from vip_type. selectedPosition holds the
 * selected row. setSelectedPosition changes it and rebinds every row, so convert repaints both the
 * old and the new selection.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zenrarel.module.common.widget.LabelView
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity

/**
 * 专辑
 */

class AlbumAdapter(context: Context?, list: List<AlbumInfoEntity>?,
                   vararg layoutIds: Int) : BaseRecyclerAdapter<AlbumInfoEntity>(context, list, *layoutIds) {

    /**
     * Starts at 0, so the first row is drawn as selected until setSelectedPosition is called.
     */
    private var selectedPosition = 0 //选中的位置

    override fun convert(holder: ViewHolder, position: Int, item: AlbumInfoEntity?) {
        super.convert(holder, position, item)
        item?.let {
            holder.loadImage(R.id.iv_pic, it.image_url, R.drawable.loading)
            holder.setText(R.id.tv_title,it.title)
            if (selectedPosition == position) {
                holder.setImageResource(R.id.tv_bg, R.drawable.bg_player_right_sel)
            } else {
                holder.setImageResource(R.id.tv_bg, R.drawable.bg_player_right_nor)
            }

            val vipType=it.vip_type
            val labelView= holder.getView(R.id.lv_bq) as LabelView
            val tv_vip= holder.getView(R.id.tv_vip) as TextView
            // The label view is hidden in every branch. Only vip_type 2 and 3 show tv_vip, each
            // with its own icon; any other value hides both views, as type 1 does.
            when(vipType){
                1 ->{
                    labelView.visibility=View.GONE
                    tv_vip.visibility=View.GONE
                }
                2 ->{
                    labelView.visibility=View.GONE
                    tv_vip.visibility=View.VISIBLE
                    tv_vip.text = ""
                    holder.setImageResource(R.id.tv_vip, R.drawable.vip_qb_icon_7)
                }
                3 ->{
                    labelView.visibility=View.GONE
                    tv_vip.visibility=View.VISIBLE
                    tv_vip.text = ""
                    holder.setImageResource(R.id.tv_vip, R.drawable.vip_qb_icon_2)
                }
                else ->{
                    labelView.visibility=View.GONE
                    tv_vip.visibility=View.GONE
                }
            }
        }
    }

    fun setSelectedPosition(pos: Int) {
        selectedPosition = pos
        // A full refresh is used because the previous selection is not stored, so the old row
        // could not be rebound on its own.
        notifyDataSetChanged()
    }
}
