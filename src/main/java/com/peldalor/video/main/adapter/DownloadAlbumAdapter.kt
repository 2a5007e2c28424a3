/*
 * Binds DownloadAlbumEntity rows. Each item's own type field picks both the row's view type and
 * the image loader. convert sets the picture and title, then uses isCheck to decide which of two
 * overlay views, iv_del and iv_pic_bg, is visible. A null item gets only the base bind.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.view.View
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.DownloadAlbumEntity

class DownloadAlbumAdapter(
    context: Context?,
    list: MutableList<DownloadAlbumEntity>?,
    vararg layoutIds: Int
) : BaseRecyclerAdapter<DownloadAlbumEntity>(context, list, *layoutIds) {

    /**
     * Derives the view type from the item itself. A type of 1 gives view type 0 and a type of 2
     * gives 1, so a type of 0 or less yields a negative view type.
     */
    override fun getItemViewType(position: Int, item: DownloadAlbumEntity): Int {
        return item.type - 1
    }

    /**
     * A null item falls into the empty branch and binds nothing beyond the base step. For a real
     * item, type 2 loads group_image2 with loadCoverImage and every other type uses loadImage.
     */
    override fun convert(viewHolder: ViewHolder, position: Int, item: DownloadAlbumEntity?) {
        super.convert(viewHolder, position, item)
        when (item) {
            null -> {
            }
            else -> {

                if (item.type == 2) {
                    viewHolder.loadCoverImage(
                        R.id.iv_pic,
                        item.group_image2, R.drawable.loading
                    )
                } else {
                    viewHolder.loadImage(
                        R.id.iv_pic,
                        item.group_image2, R.drawable.loading
                    )
                }

                viewHolder.setText(R.id.tv_title, item.title)
                // All three branches set both iv_del and iv_pic_bg, so a recycled holder keeps
                // neither overlay from its previous item. A value of 1 shows only iv_pic_bg, 2
                // shows only iv_del, and anything else hides both.
                when (item.isCheck) {
                    1 -> {
                        viewHolder.setVisibility(R.id.iv_del, View.GONE)
                        viewHolder.setVisibility(R.id.iv_pic_bg, View.VISIBLE)
                    }
                    2 -> {
                        viewHolder.setVisibility(R.id.iv_del, View.VISIBLE)
                        viewHolder.setVisibility(R.id.iv_pic_bg, View.GONE)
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
