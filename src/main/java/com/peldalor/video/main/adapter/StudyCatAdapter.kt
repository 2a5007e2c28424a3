/*
 * Binds study categories into rows of four tiles, and each category must hold exactly four videos
 * in xt_video. A row shows header images, per-tile icons and captions, iv_sou images, stars, and a
 * border style chosen by position. Rows at positions up to the value read once from
 * AppPrefs.getStudyWeeks get nonzero isLock values written into their videos, which hides those
 * tiles' iv_sou images. Taps on tiles and title frames go to OnItemGroupClickListener with the row
 * position and a tile index from 0 to 3. Taps on iv_qs and iv_share go to
 * OnItemGroupWeekClickListener. Both listeners are optional and can be set at any time, because
 * each click reads the field when it happens.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.zenrarel.module.common.device.Logger
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.db_entity.StudyCat
import com.peldalor.video.main.utils.AppPrefs

/**
 * 学堂分类子项
 */

class StudyCatAdapter(context: Context?, list: List<StudyCat>?, vararg layoutIds: Int) : BaseRecyclerAdapter<StudyCat>(context, list, *layoutIds) {
    /**
     * Receives taps on tiles and their title frames; while null, those taps do nothing.
     */
    private var itemGroupClickListener: OnItemGroupClickListener? = null
    /**
     * Receives taps on the iv_qs and iv_share images; while null, those taps do nothing.
     */
    private var itemGroupWeekClickListener: OnItemGroupWeekClickListener? = null
    /**
     * Read once when the adapter is built, so a later change to the stored value only applies to a
     * new adapter.
     */
    private val lockPosition: Int = AppPrefs.getStudyWeeks()

    fun setOnItemGroupWeekClickListener(itemGroupClickListener: OnItemGroupWeekClickListener?) {
        this.itemGroupWeekClickListener = itemGroupClickListener
    }

    fun setOnItemGroupClickListener(itemGroupClickListener: OnItemGroupClickListener?) {
        this.itemGroupClickListener = itemGroupClickListener
    }

    override fun convert(viewHolder: ViewHolder, position: Int, item: StudyCat?) {
        super.convert(viewHolder, position, item)
        if (item == null) {
            return
        }
        val data = item.xt_video
        // A category whose video list is missing or not exactly four long is skipped. Nothing in
        // that row is loaded or wired for clicks here.
        if (data == null || data.isEmpty() || data.size != 4) {
            return
        }
        val category1 = data[0]
        val category2 = data[1]
        val category3 = data[2]
        val category4 = data[3]
        // The header images are loaded without a placeholder, unlike the tile icons below.
        viewHolder.loadImage(R.id.iv_bg, item.xt_back)
        Logger.logError("====getXt_back==" + item.xt_back)
        viewHolder.loadImage(R.id.iv_gk, item.xt_titou)
        viewHolder.loadImage(R.id.iv_qs, item.xt_typ)
        viewHolder.loadImage(R.id.iv_share, item.xt_share)
        // Tile 1's caption goes to R.id.context and its icon to iv_1. Tiles 2 to 4 use iv_N and
        // tv_N, and every tile icon uses loading3 as its placeholder.
        viewHolder.loadUrlImage(com.peldalor.video.mi.R.id.iv_1, category1.video_Icon, R.drawable.loading3)
        viewHolder.setText(R.id.context, category1.video_name)
        viewHolder.loadUrlImage(com.peldalor.video.mi.R.id.iv_2, category2.video_Icon, R.drawable.loading3)
        viewHolder.setText(com.peldalor.video.mi.R.id.tv_2, category2.video_name)
        viewHolder.loadUrlImage(R.id.iv_3, category3.video_Icon, R.drawable.loading3)
        viewHolder.setText(R.id.tv_3, category3.video_name)
        viewHolder.loadUrlImage(com.peldalor.video.mi.R.id.iv_4, category4.video_Icon, R.drawable.loading3)
        viewHolder.setText(com.peldalor.video.mi.R.id.tv_4, category4.video_name)
        // The comparison is inclusive: with a stored value of 2, rows 0, 1 and 2 are marked. The
        // isLock values are written into the category's own video objects, so they stay on the
        // data after this bind.
        if (position <= lockPosition) {
            category1.isLock=1
            category2.isLock=2
            category3.isLock=3
            category4.isLock=4
        }
        // Each iv_sou image shows only while its video's isLock is 0, so it is hidden in every row
        // marked by the block above.
        viewHolder.setVisible(R.id.iv_sou_1, category1.isLock == 0)
        viewHolder.setVisible(R.id.iv_sou_2, category2.isLock == 0)
        viewHolder.setVisible(R.id.iv_sou_3, category3.isLock == 0)
        viewHolder.setVisible(R.id.iv_sou_4, category4.isLock == 0)
        // isLook 0 draws the unselected star, and any other value draws the selected one.
        if (category1.isLook == 0) {
            viewHolder.setStarImageResource(R.id.iv_star_1, R.drawable.study_star_nor)
        } else {
            viewHolder.setStarImageResource(R.id.iv_star_1, R.drawable.study_star_sel)
        }
        if (category2.isLook == 0) {
            viewHolder.setStarImageResource(R.id.iv_star_2, R.drawable.study_star_nor)
        } else {
            viewHolder.setStarImageResource(R.id.iv_star_2, R.drawable.study_star_sel)
        }
        if (category3.isLook == 0) {
            viewHolder.setStarImageResource(R.id.iv_star_3, R.drawable.study_star_nor)
        } else {
            viewHolder.setStarImageResource(R.id.iv_star_3, R.drawable.study_star_sel)
        }
        if (category4.isLook == 0) {
            viewHolder.setStarImageResource(R.id.iv_star_4, R.drawable.study_star_nor)
        } else {
            viewHolder.setStarImageResource(R.id.iv_star_4, R.drawable.study_star_sel)
        }
        // Listeners are attached on every bind and capture this bind's position. The callback
        // therefore reports the position the row had when it was last bound.
        viewHolder.setOnClickListener(R.id.iv_qs, View.OnClickListener { v->
            if (itemGroupWeekClickListener != null) {
                itemGroupWeekClickListener?.onQsClick(v, position)
            }
        })
        viewHolder.setOnClickListener(R.id.iv_share, View.OnClickListener { v->
            if (itemGroupWeekClickListener != null) {
                itemGroupWeekClickListener?.onShareClick(v, position)
            }
        })
        // The tiles report indexes 0 to 3 in the same order as the xt_video entries loaded above.
        viewHolder.setOnClickListener(R.id.rel_1, View.OnClickListener { v ->
            if (itemGroupClickListener != null) {
                itemGroupClickListener?.onItemClick(v, position, 0)
            }
        })
        viewHolder.setOnClickListener(R.id.rel_2, View.OnClickListener { v ->
            if (itemGroupClickListener != null) {
                itemGroupClickListener?.onItemClick(v, position, 1)
            }
        })
        viewHolder.setOnClickListener(R.id.rel_3, View.OnClickListener { v ->
            if (itemGroupClickListener != null) {
                itemGroupClickListener?.onItemClick(v, position, 2)
            }
        })
        viewHolder.setOnClickListener(R.id.rel_4, View.OnClickListener { v ->
            if (itemGroupClickListener != null) {
                itemGroupClickListener?.onItemClick(v, position, 3)
            }
        })
        // Rows 1, 2 and 3 each get their own border drawable on all four title frames. Row 0 and
        // every row from 4 on share the default border.
        when (position) {
            1 -> {//顺序边框背景
                (viewHolder.getView(R.id.rel_t1) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border1)
                (viewHolder.getView(R.id.rel_t2) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border1)
                (viewHolder.getView(R.id.rel_t3) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border1)
                (viewHolder.getView(R.id.rel_t4) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border1)
            }
            2 -> { //顺序边框背景
                (viewHolder.getView(R.id.rel_t1) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border2)
                (viewHolder.getView(R.id.rel_t2) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border2)
                (viewHolder.getView(R.id.rel_t3) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border2)
                (viewHolder.getView(R.id.rel_t4) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border2)
            }
            3 -> {//顺序边框背景
                (viewHolder.getView(R.id.rel_t1) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border3)
                (viewHolder.getView(R.id.rel_t2) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border3)
                (viewHolder.getView(R.id.rel_t3) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border3)
                (viewHolder.getView(R.id.rel_t4) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border3)
            }
            else -> { //顺序边框背景
                (viewHolder.getView(R.id.rel_t1) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border)
                (viewHolder.getView(R.id.rel_t2) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border)
                (viewHolder.getView(R.id.rel_t3) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border)
                (viewHolder.getView(R.id.rel_t4) as RelativeLayout).setBackgroundResource(R.drawable.study_title_border)
            }
        }
        // The title frames report the same indexes as the tiles, so a tap on either part of a tile
        // gives the same callback.
        viewHolder.setOnClickListener(R.id.rel_t1, View.OnClickListener { v ->
            if (itemGroupClickListener != null) {
                itemGroupClickListener?.onItemClick(v, position, 0)
            }
        })
        viewHolder.setOnClickListener(R.id.rel_t2, View.OnClickListener { v ->
            if (itemGroupClickListener != null) {
                itemGroupClickListener?.onItemClick(v, position, 1)
            }
        })
        viewHolder.setOnClickListener(R.id.rel_t3, View.OnClickListener { v ->
            if (itemGroupClickListener != null) {
                itemGroupClickListener?.onItemClick(v, position, 2)
            }
        })
        viewHolder.setOnClickListener(R.id.rel_t4, View.OnClickListener { v ->
            if (itemGroupClickListener != null) {
                itemGroupClickListener?.onItemClick(v, position, 3)
            }
        })
    }

    /**
     * item内部元素点击事件
     */
    interface OnItemGroupClickListener {
        /**
         * 回调函数
         *
         * @param view  点击事件来自的View
         * @param position 位置
         * @param index 第几个content
         */
        fun onItemClick(view: View?, position: Int, index: Int)
    }

    /**
     * item内部元素点击事件
     */
    interface OnItemGroupWeekClickListener {
        /**
         * 回调函数
         *
         * @param view  点击事件来自的View
         * @param position item位置
         */
        fun onShareClick(view: View?, position: Int)

        /**
         * 回调函数
         *
         * @param view  点击事件来自的View
         * @param position item位置
         */
        fun onQsClick(view: View?, position: Int)
    }
}
