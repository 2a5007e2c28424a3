/*
 * Binds FavAlbumInfoEntity rows using a single type given at construction. That type fixes the
 * view type for every row and picks loadCoverImage, for type 2, or loadImage for image_url.
 * convert then sets the title and toggles the overlays from isCheck. A null item gets only the
 * base bind.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.view.View
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.FavAlbumInfoEntity

class FavAlbumInfoAdapter(
    context: Context?,
    mType: Int,
    list: MutableList<FavAlbumInfoEntity>?,
    vararg layoutIds: Int
) : BaseRecyclerAdapter<FavAlbumInfoEntity>(context, list, *layoutIds) {

    /**
     * Fixed for the adapter's lifetime and read by both getItemViewType and convert.
     */
    private val type = mType

    /**
     * Returns the same value for every row, for example 1 when the adapter was built with type 2.
     */
    override fun getItemViewType(position: Int, item: FavAlbumInfoEntity): Int {
        return type - 1
    }

    override fun convert(viewHolder: ViewHolder, position: Int, item: FavAlbumInfoEntity?) {
        super.convert(viewHolder, position, item)
        when (item) {
            null -> {
            }
            else -> {
                if (type == 2) {
                    viewHolder.loadCoverImage(
                        R.id.iv_pic,
                        item.image_url, R.drawable.loading
                    )
                } else {
                    viewHolder.loadImage(
                        R.id.iv_pic,
                        item.image_url, R.drawable.loading
                    )
                }
                viewHolder.setText(R.id.tv_title, item.title)

                // isCheck 1 shows iv_pic_bg and hides iv_del. A value of 2 sets only iv_del
                // visible. Any other value hides both overlays.
                when (item.isCheck) {
                    1 -> {
                        viewHolder.setVisibility(R.id.iv_del, View.GONE)
                        viewHolder.setVisibility(R.id.iv_pic_bg, View.VISIBLE)
                    }
                    2 -> {
                        viewHolder.setVisibility(R.id.iv_del, View.VISIBLE)
                    }
                    else -> {
                        viewHolder.setVisibility(R.id.iv_del, View.GONE)
                        viewHolder.setVisibility(R.id.iv_pic_bg, View.GONE)
                    }
                }
            }
        }
    }
}
