/*
 * Binds DownloadAlbumInfoEntity rows where the view type and image loader come from one type
 * passed to the constructor rather than from each item. convert splits rows on item.id. A positive
 * id shows a normal tile with picture, title, bottom bar and the isCheck overlays. Any other id
 * turns the row into an add tile that shows only iv_add and iv_add_pic_bg. Both paths set the
 * visibility of all six views, so a recycled holder never keeps state from the other kind of row.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.view.View
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.DownloadAlbumInfoEntity

class DownloadAlbumInfoAdapter(
    context: Context?,
    mType: Int,
    list: MutableList<DownloadAlbumInfoEntity>?,
    vararg layoutIds: Int
) : BaseRecyclerAdapter<DownloadAlbumInfoEntity>(context, list, *layoutIds) {

    /**
     * Copied from the constructor argument and never changed, so every row in this adapter shares
     * one view type and one image loader.
     */
    private val type = mType

    /**
     * Ignores the item and position. With type 2, every row reports view type 1; with type 1,
     * every row reports 0.
     */
    override fun getItemViewType(position: Int, item: DownloadAlbumInfoEntity): Int {
        return type - 1
    }

    override fun convert(viewHolder: ViewHolder, position: Int, item: DownloadAlbumInfoEntity?) {
        super.convert(viewHolder, position, item)
        when (item) {
            null -> {
            }
            else -> {
                // An id of zero or less marks the add tile. For example, id 0 takes the else
                // branch and id 5 takes this one.
                if (item.id > 0) {
                    viewHolder.setVisibility(R.id.iv_add, View.GONE)
                    viewHolder.setVisibility(R.id.iv_add_pic_bg, View.GONE)
                    viewHolder.setVisibility(R.id.lin_bottom, View.VISIBLE)
                    viewHolder.setVisibility(R.id.iv_pic, View.VISIBLE)
                    // Only type 2 uses loadCoverImage for image_url. Type 1 and any other value
                    // use loadImage, with R.drawable.loading passed in both cases.
                    if (type == 2) {
                        viewHolder.loadCoverImage(
                            R.id.iv_pic,
                            item.image_url,
                            R.drawable.loading
                        )
                    } else {
                        viewHolder.loadImage(
                            R.id.iv_pic,
                            item.image_url,
                            R.drawable.loading
                        )
                    }

                    viewHolder.setText(R.id.tv_title, item.title)

                    // Each branch sets both overlay views: isCheck 1 shows iv_pic_bg, 2 shows
                    // iv_del, and other values hide both.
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
                } else {
                    // The add tile hides the bottom bar, picture and both overlays before showing
                    // the two add views. This clears any state left in the holder by a normal row.
                    // The title text is not reset here.
                    viewHolder.setVisibility(R.id.lin_bottom, View.GONE)
                    viewHolder.setVisibility(R.id.iv_pic, View.GONE)
                    viewHolder.setVisibility(R.id.iv_del, View.GONE)
                    viewHolder.setVisibility(R.id.iv_pic_bg, View.GONE)
                    viewHolder.setVisibility(R.id.iv_add, View.VISIBLE)
                    viewHolder.setVisibility(R.id.iv_add_pic_bg, View.VISIBLE)
                }
            }
        }
    }
}
