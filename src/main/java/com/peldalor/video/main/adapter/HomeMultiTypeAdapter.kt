/*
 * Binds a home-screen feed in which each HomeData row picks its layout and binding branch by its
 * integer type. Rows with a list of DataEntity are shown either as a nested horizontal
 * RecyclerView driven by MainGridAdapter or as one to three fixed image cards with title and tag.
 * Every click on a nested item or card is sent through a single OnItemGroupClickListener as a
 * DataEntity. Badge images come from a list of HomeBqPicEntity read once from LocalDatabase. Call
 * setGroupClickListener before the user can click, because the listener is read when the click
 * happens.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenrarel.module.common.device.Logger
import com.zenrarel.module.common.device.StringUtils
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.entity.HomeData
import com.peldalor.video.main.entity.db_entity.DataEntity
import com.peldalor.video.main.entity.db_entity.HomeBqPicEntity

/**
 * Adapter for the whole home list; the context, backing list and layout ids go unchanged to
 * BaseRecyclerAdapter.
 */
class HomeMultiTypeAdapter(context: Context?, list: MutableList<HomeData>, vararg layoutIds: Int) :
    BaseRecyclerAdapter<HomeData>(context, list, *layoutIds) {

    /**
     * Callback for all clickable content in every row type, carrying the view that was clicked and
     * the entity bound to it.
     */
    interface OnItemGroupClickListener {
        fun onItemClick(view: View?, entity: DataEntity?)
    }

    /**
     * Read inside each click handler rather than captured at bind time, so setting it after rows
     * are bound still takes effect, and clicks are ignored while it is null.
     */
    private var groupClickListener: OnItemGroupClickListener? = null

    /**
     * Lazy, so LocalDatabase is queried only on the first bind that needs a badge, and once per
     * adapter instance; later database changes are not seen by this adapter.
     */
    val bqPics: List<HomeBqPicEntity>? by lazy { LocalDatabase.findHomeBqPics() }

    fun setGroupClickListener(mOnItemGroupClick: OnItemGroupClickListener?) {
        groupClickListener = mOnItemGroupClick
    }

    /**
     * Shows or hides the tag view for one entity according to its numeric code_number.
     */
    private fun bindVipTag(viewHolder: ViewHolder, viewId: Int, entity: DataEntity) {
        // StringUtils parses the code string; the result decides visibility and which icon is
        // shown.
        val codeNum = StringUtils.parseInt(entity.code_number)
        // Codes above zero show the tag and codes of zero or below hide it.
        if (codeNum > 0) {
            viewHolder.setVisibility(viewId, View.VISIBLE)
            // Codes 1 to 6 each pick a label and one of the vip_qb_icon drawables, for example 4
            // selects vip_qb_icon_4; a positive code above 6 leaves the view visible without
            // setting an icon.
            when (codeNum) {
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
            viewHolder.setText(viewId, "")
        } else {
            // Hiding with GONE is needed because recycled holders may still show a tag from an
            // earlier row.
            viewHolder.setVisibility(viewId, View.GONE)
        }
    }

    /**
     * Binds one row by switching on item.type, the same value getItemViewType returns, so each
     * branch can rely on the views of that type's layout being present.
     */
    override fun convert(viewHolder: ViewHolder, position: Int, item: HomeData?) {
        // The base class binds first, and the branches below then fill in the views for each type.
        super.convert(viewHolder, position, item)
        if (item != null) {
            val holder = viewHolder
            val type = item.type
            // Logs the row type on every bind.
            Logger.logError("====type==$type")
            // Types 3, 9 and 10 bind nothing here beyond the base class, and types not listed fall
            // through the when with no effect.
            when (type) {
                // Type 1 shows a horizontally scrolling grid with two rows, using the
                // item_main1t_child cell layout.
                1 -> {
                    val data = item.list
                    if (data != null && !data.isEmpty()) {
                        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
                        // With a horizontal GridLayoutManager the span count of 2 sets the number
                        // of rows, not columns.
                        val layoutManager = GridLayoutManager(context, 2)
                        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                        recyclerView.layoutManager = layoutManager
                        // A new child adapter is created on every bind and replaces the one left
                        // on the recycled holder's RecyclerView.
                        val adapter =
                            MainGridAdapter(context, type, data, R.layout.item_main1t_child)
                        recyclerView.adapter = adapter
                        // Passes child clicks through to the group listener, keeping only the view
                        // and the entity.
                        adapter.setOnItemClickListener(object :
                            BaseRecyclerAdapter.OnItemClickListener<DataEntity> {
                            override fun onItemClick(
                                view: View?,
                                position: Int,
                                viewType: Int,
                                item: DataEntity?
                            ) {
                                groupClickListener?.onItemClick(view, item)
                            }
                        })
                    }
                }
                // Type 2 shows a single horizontal row of item_main2t_child cells.
                2 -> {
                    val data = item.list
                    if (data != null && !data.isEmpty()) {
                        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
                        // The orientation is set after the manager is attached; this works because
                        // the manager is the same object the RecyclerView already holds.
                        val layoutManager = LinearLayoutManager(context)
                        recyclerView.layoutManager = layoutManager
                        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                        val adapter =
                            MainGridAdapter(context, type, data, R.layout.item_main2t_child)
                        recyclerView.adapter = adapter
                        adapter.setOnItemClickListener(object :
                            BaseRecyclerAdapter.OnItemClickListener<DataEntity> {
                            override fun onItemClick(
                                view: View?,
                                position: Int,
                                viewType: Int,
                                item: DataEntity?
                            ) {
                                groupClickListener?.onItemClick(view, item)
                            }
                        })
                    }
                }
                3 -> {

                }
                // Type 4 has the same two-row horizontal grid as type 1 but uses item_main4t_child
                // cells.
                4 -> {
                    val data = item.list
                    if (data != null && !data.isEmpty()) {
                        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
                        val layoutManager = GridLayoutManager(context, 2)
                        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                        recyclerView.layoutManager = layoutManager
                        val adapter =
                            MainGridAdapter(context, type, data, R.layout.item_main4t_child)
                        recyclerView.adapter = adapter
                        adapter.setOnItemClickListener(object :
                            BaseRecyclerAdapter.OnItemClickListener<DataEntity> {
                            override fun onItemClick(
                                view: View?,
                                position: Int,
                                viewType: Int,
                                item: DataEntity?
                            ) {
                                groupClickListener?.onItemClick(view, item)
                            }
                        })
                    }
                }
                // Type 5 shows one card built from the first entity only; other entries in the
                // list are ignored.
                5 -> {
                    val data = item.list
                    if (data != null && !data.isEmpty()) {
                        // Captured in a local so the click handler below reports this exact
                        // entity.
                        val entity = data[0]
                        // The loading drawable is shown as the placeholder while group_image1
                        // loads.
                        holder.setImageUrl(
                            R.id.main_image_view_1,
                            entity.group_image1,
                            R.drawable.loading
                        )
                        holder.setText(R.id.main_tv_1, entity.title)
                        holder.setOnClickListener(
                            R.id.main_image_view_1,
                            object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    groupClickListener?.onItemClick(v, entity)
                                }
                            })
                        // The tag view for this card is tv_vip.
                        bindVipTag(viewHolder, R.id.tv_vip, entity)
                    }
                }
                // Type 6 shows three cards, reading data[0], data[1] and data[2], so the list must
                // hold at least three entries when it is not empty.
                6 -> {
                    val data = item.list
                    if (data != null && !data.isEmpty()) {
                        val entity1 = data[0]
                        holder.setImageUrl(
                            R.id.main_image_view_1,
                            entity1.group_image1,
                            R.drawable.loading
                        )
                        holder.setText(R.id.main_tv_1, entity1.title)
                        holder.setOnClickListener(
                            R.id.main_image_view_1,
                            object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    groupClickListener?.onItemClick(v, entity1)
                                }
                            })
                        // Each card has its own tag view, tv_vip, tv_vip2 and tv_vip3, paired with
                        // main_image_view_1, 2 and 3.
                        bindVipTag(viewHolder, R.id.tv_vip, entity1)
                        val entity2 = data[1]
                        holder.setImageUrl(
                            R.id.main_image_view_2,
                            entity2.group_image1,
                            R.drawable.loading
                        )
                        holder.setText(R.id.main_tv_2, entity2.title)
                        holder.setOnClickListener(
                            R.id.main_image_view_2,
                            object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    groupClickListener?.onItemClick(v, entity2)
                                }
                            })
                        bindVipTag(viewHolder, R.id.tv_vip2, entity2)

                        val entity3 = data[2]
                        holder.setImageUrl(
                            R.id.main_image_view_3,
                            entity3.group_image1,
                            R.drawable.loading
                        )
                        holder.setText(R.id.main_tv_3, entity3.title)
                        holder.setOnClickListener(
                            R.id.main_image_view_3,
                            object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    groupClickListener?.onItemClick(v, entity3)
                                }
                            })
                        bindVipTag(viewHolder, R.id.tv_vip3, entity3)
                    }
                    // typeBq picks both the fallback badge and the index used into bqPics.
                    val type2 = item.typeBq
                    // A typeBq of 0 selects icon_bq2 and any other value selects icon_bq5, set as
                    // the background before any remote image is loaded.
                    if (type2 == 0) {
                        holder.setBackgroundResource(R.id.iv_bq, R.drawable.icon_bq2)
                    } else {
                        holder.setBackgroundResource(R.id.iv_bq, R.drawable.icon_bq5)
                    }
                    // The remote badge is attempted only when the database returned at least one
                    // picture.
                    if (!(bqPics == null || bqPics!!.isEmpty())) {
                        // The typeBq value is used directly as the list index, so typeBq 3 reads
                        // bqPics[3].
                        val entity = bqPics!![type2]
                        // The badge URL is a fixed base plus the entity's img value.
                        val pic = "https://images.example/appimg/" + entity.img
                        Logger.logError("${bqPics!!.size}====pic==$pic")
                        // Only typeBq 0 and 3 load the remote image, with icon_bq2 or icon_bq5 as
                        // placeholder; other values log the URL but keep the background set above.
                        if (type2 == 0) {
                            holder.loadImage(R.id.iv_bq, pic, R.drawable.icon_bq2)
                        } else if (type2 == 3) {
                            holder.loadImage(R.id.iv_bq, pic, R.drawable.icon_bq5)
                        }
                    }
                }
                // Type 7 shows two cards from data[0] and data[1], so a non-empty list needs at
                // least two entries.
                7 -> {
                    val data = item.list
                    if (data != null && !data.isEmpty()) {
                        val entity1 = data[0]
                        holder.setImageUrl(
                            R.id.main_image_view_1,
                            entity1.group_image1,
                            R.drawable.loading
                        )
                        holder.setText(R.id.main_tv_1, entity1.title)
                        holder.setOnClickListener(
                            R.id.main_image_view_1,
                            object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    groupClickListener?.onItemClick(v, entity1)
                                }
                            })
                        bindVipTag(viewHolder, R.id.tv_vip, entity1)
                        val entity2 = data[1]
                        holder.setImageUrl(
                            R.id.main_image_view_2,
                            entity2.group_image1,
                            R.drawable.loading
                        )
                        holder.setText(R.id.main_tv_2, entity2.title)
                        holder.setOnClickListener(
                            R.id.main_image_view_2,
                            object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    groupClickListener?.onItemClick(v, entity2)
                                }
                            })
                        bindVipTag(viewHolder, R.id.tv_vip2, entity2)
                    }
                    // Unlike type 6, the badge index here is fixed at 1, with icon_bq3 as
                    // placeholder.
                    if (!(bqPics == null || bqPics!!.isEmpty())) {
                        // Reading index 1 needs bqPics to hold at least two entries.
                        val entity = bqPics!![1]
                        val pic = "https://images.example/appimg/" + entity.img
                        Logger.logError("${bqPics!!.size}====pic==$pic")
                        holder.loadImage(R.id.iv_bq, pic, R.drawable.icon_bq3)
                    }
                }
                // Type 8 shows one card from the first entity, with the same image, title, click
                // and tag binding as type 5.
                8 -> {
                    val data = item.list
                    if (data != null && !data.isEmpty()) {
                        val entity1 = data[0]
                        holder.setImageUrl(
                            R.id.main_image_view_1,
                            entity1.group_image1,
                            R.drawable.loading
                        )
                        holder.setText(R.id.main_tv_1, entity1.title)
                        holder.setOnClickListener(
                            R.id.main_image_view_1,
                            object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    groupClickListener?.onItemClick(v, entity1)
                                }
                            })
                        bindVipTag(viewHolder, R.id.tv_vip, entity1)
                    }
                    // The badge index is fixed at 2, with icon_bq4 as placeholder, so bqPics needs
                    // at least three entries.
                    if (!(bqPics == null || bqPics!!.isEmpty())) {
                        val entity = bqPics!![2]
                        val pic = "https://images.example/appimg/" + entity.img
                        Logger.logError("${bqPics!!.size}====pic==$pic")
                        holder.loadImage(R.id.iv_bq, pic, R.drawable.icon_bq4)
                    }
                }
                9 -> {
                }
                10 -> {
                }
                // Type 11 shows a single horizontal row of item_main11t_child cells, built like
                // type 2.
                11 -> {
                    val data = item.list
                    if (data != null && !data.isEmpty()) {
                        val recyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
                        val layoutManager = LinearLayoutManager(context)
                        recyclerView.layoutManager = layoutManager
                        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                        val adapter =
                            MainGridAdapter(context, type, data, R.layout.item_main11t_child)
                        recyclerView.adapter = adapter
                        adapter.setOnItemClickListener(object :
                            BaseRecyclerAdapter.OnItemClickListener<DataEntity> {
                            override fun onItemClick(
                                view: View?,
                                position: Int,
                                viewType: Int,
                                item: DataEntity?
                            ) {
                                groupClickListener?.onItemClick(view, item)
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Returns the row's type as its view type, so the same number selects both the layout used by
     * the base adapter and the branch taken in convert.
     */
    override fun getItemViewType(position: Int, item: HomeData): Int {
        return item.type
    }
}
