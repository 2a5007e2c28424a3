/*
 * Binds FavAlbumEntity rows. Each item's type sets the view type and chooses loadCoverImage or
 * loadImage for group_image2. convert also sets the title, writes the image URL through
 * Logger.logError, and toggles the iv_del and iv_pic_bg overlays from isCheck.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.view.View
import com.zenrarel.module.common.device.Logger
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.FavAlbumEntity

class FavAlbumAdapter(
    context: Context?,
    list: MutableList<FavAlbumEntity>?,
    vararg layoutIds: Int
) : BaseRecyclerAdapter<FavAlbumEntity>(context, list, *layoutIds) {

    /**
     * The view type is the item's own type minus one, so type 1 maps to 0 and type 2 maps to 1.
     */
    override fun getItemViewType(position: Int, item: FavAlbumEntity): Int {
        return item.type - 1
    }

    override fun convert(viewHolder: ViewHolder, position: Int, item: FavAlbumEntity?) {
        super.convert(viewHolder, position, item)
        when (item) {
            null -> {
            }
            else -> {
                // Only type 2 selects loadCoverImage; every other type uses loadImage. Both
                // receive group_image2 and R.drawable.loading.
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
                Logger.logError("========imgUrl====" + item.group_image2)

                // isCheck 1 shows iv_pic_bg and hides iv_del. A value of 2 only makes iv_del
                // visible and leaves iv_pic_bg unchanged. Other values hide both views.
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
