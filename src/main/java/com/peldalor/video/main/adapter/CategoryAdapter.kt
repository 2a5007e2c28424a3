/*
 * Binds home-page sections; each HomeData's type picks both the row layout and how its catList is
 * drawn. Types 0 and 2 show only the first DataCatInfo as one picture, and type 1 fills a nested
 * horizontal grid through CategoryChildAdapter. Every tap, whether on the main picture or on a
 * grid cell, ends in the single OnItemGroupClickListener set through setOnItemGroupClick.
 * bindVipTag turns each entry's code_number into a corner badge.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenrarel.module.common.device.StringUtils
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.DataCatInfo
import com.peldalor.video.main.entity.HomeData

class CategoryAdapter(context: Context?, list: List<HomeData>, vararg layoutIds: Int) : BaseRecyclerAdapter<HomeData>(context, list, *layoutIds) {

    override fun convert(viewHolder: ViewHolder, position: Int, item: HomeData) {
        super.convert(viewHolder, position, item)
        // Types other than 0, 1 and 2 bind nothing beyond what the base class does, and an empty
        // or null catList leaves the row as laid out.
        when {
            item.type == 0 -> {
                val data = item.catList
                if (data != null && data.size > 0) {
                    val entity = data[0]
                    // Type 0 shows the title under the image and uses loadImage, while type 2
                    // below uses loadImageFit and sets no title.
                    viewHolder.loadImage(R.id.main_image_view_1, entity.group_image, R.drawable.loading)
                    viewHolder.setText(R.id.main_tv_1, entity.title)

                    viewHolder.setOnClickListener(R.id.main_image_view_1, object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            // The listener field is read at tap time, so a listener set after the
                            // row was bound still gets the tap.
                            if (groupClickListener != null) {
                                groupClickListener!!.onItemClick(view, entity)
                            }
                        }
                    })
                    bindVipTag(viewHolder, R.id.tv_vip, entity)
                }
            }
            item.type == 1 -> {
                val data = item.catList
                if (data != null && data.isNotEmpty()) {
                    val recyclerView = viewHolder.getView(R.id.recyclerView) as RecyclerView
                    // With horizontal orientation, the span count of 2 means two rows that scroll
                    // sideways, so five entries fill columns of two, two and one.
                    val layoutManager = GridLayoutManager(context, 2)
                    layoutManager.orientation = GridLayoutManager.HORIZONTAL//方向设置：水平or竖直

                    recyclerView.setLayoutManager(layoutManager)

                    // A new layout manager and child adapter are made on every bind of this row;
                    // the type passed is 1, the only value CategoryChildAdapter draws.
                    val adapter = CategoryChildAdapter(context, item.type, data, R.layout.item_cat1t_child)
                    recyclerView.adapter = adapter
                    adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<DataCatInfo> {
                        // Row and column positions are dropped; only the tapped entry reaches the
                        // group listener.
                        override fun onItemClick(v: View?, rowPosition: Int, columnPosition: Int, dataCatInfo: DataCatInfo?) {
                            if (groupClickListener != null) {
                                groupClickListener!!.onItemClick(v, dataCatInfo)
                            }
                        }
                    })
                }
            }
            item.type == 2 -> {
                val data = item.catList
                if (data != null && data.isNotEmpty()) {
                    val entity = data[0]
                    viewHolder.loadImageFit(R.id.main_image_view_1, entity.group_image, R.drawable.loading)

                    viewHolder.setOnClickListener(R.id.main_image_view_1, object : View.OnClickListener {
                        override fun onClick(view: View?) {
                            if (groupClickListener != null) {
                                groupClickListener!!.onItemClick(view, entity)
                            }
                        }
                    })

                    bindVipTag(viewHolder, R.id.tv_vip, entity)
                }
            }
        }
    }
    /**
     * The view type is the section's own type field, so the same value picks the layout and the
     * branch in convert.
     */
    override fun getItemViewType(position: Int, item: HomeData): Int {
        return item.type
    }

    private var groupClickListener: OnItemGroupClickListener? = null

    fun setOnItemGroupClick(mOnItemGroupClick: OnItemGroupClickListener?) {
        groupClickListener = mOnItemGroupClick
    }

    /**
     * Receives the tapped DataCatInfo from every section type, so callers do not need to know
     * which layout it came from.
     */
    interface OnItemGroupClickListener {
        fun onItemClick(v: View?, dataCatInfo: DataCatInfo?)
    }


    private fun bindVipTag(viewHolder: ViewHolder, viewId: Int, entity: DataCatInfo) {
        // Zero or a negative result hides the badge with GONE; any positive value shows it.
        val codeNumber = StringUtils.parseInt(entity.code_number)
        viewHolder.apply {
            if (codeNumber > 0) {
                viewHolder.setVisibility(viewId, View.VISIBLE)
                // Codes 1 to 6 each pick their own icon; any other positive code makes the view
                // visible and leaves whatever image a recycled row already held.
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
