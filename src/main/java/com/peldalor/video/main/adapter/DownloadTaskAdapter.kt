/*
 * Binds DownloadAlbumInfoEntity rows for download tasks. Each row gets a picture, title, check
 * overlays, a byte-progress line and a status label. The view type comes from the constructor's
 * type, while the picture always goes through loadImage. convert formats downloadedBytes and
 * totalSize with Android's Formatter and maps the numeric status to fixed text. A null item gets
 * only the base bind.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.text.format.Formatter
import android.view.View
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.DownloadAlbumInfoEntity

class DownloadTaskAdapter(
    context: Context?,
    mType: Int,
    list: MutableList<DownloadAlbumInfoEntity>?,
    vararg layoutIds: Int
) : BaseRecyclerAdapter<DownloadAlbumInfoEntity>(context, list, *layoutIds) {

    private val type = mType

    /**
     * Every row returns the same view type, type minus one, regardless of item or position.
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
                viewHolder.loadImage(R.id.iv_pic, item.image_url, R.drawable.loading)
                viewHolder.setText(R.id.tv_title, item.title)
                // isCheck 1 hides iv_del and shows iv_pic_bg. A value of 2 sets only iv_del
                // visible and leaves iv_pic_bg as the holder had it. Other values hide both.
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

                // Both sizes go through Formatter.formatFileSize with the adapter's context,
                // producing human-readable size strings. The text is set only when neither result
                // is null, and the two are joined as "downloaded/total".
                var p = Formatter.formatFileSize(context, item.downloadedBytes)
                var t = Formatter.formatFileSize(context, item.totalSize)
                if (p != null && t != null) {
                    val progress = String.format("%s/%s", p, t)
                    viewHolder.setText(R.id.download_progress_txt, progress)
                }


                // Maps status codes 1 to 5 to fixed labels: 1 waiting, 2 downloading, 3 paused, 4
                // failed and 5 complete. Any other value, such as 0, falls to the else branch and
                // shows the preparing label.
                val status =
                    when (item.status) {
                        2 -> {
                            "下载中.."
                        }
                        3 -> {
                            "暂停"
                        }
                        1 -> {
                            "等待"
                        }
                        5 -> {
                            "完成"
                        }
                        4 -> {
                            "失败"
                        }
                        else -> {
                            "准备中.."
                        }
                    }
                viewHolder.setText(R.id.download_status, status)

            }
        }
    }
}
