/*
 * Binds message rows in a recycler list: each MsgEntity fills the title, shows the iv_hd marker
 * only when open is 0, and writes a formatted creation time.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import com.zenrarel.module.common.device.DateUtils
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.db_entity.MsgEntity

class MsgAdapter(context: Context?, list: List<MsgEntity>?, vararg layoutIds: Int) : BaseRecyclerAdapter<MsgEntity>(context, list, *layoutIds) {
    protected override fun convert(viewHolder: ViewHolder, position: Int, item: MsgEntity?) {
        super.convert(viewHolder, position, item)
        // A null item skips all three bindings, so the holder keeps whatever it showed before.
        item?.apply {
            viewHolder.setText(R.id.tv_title, item.title)
            viewHolder.setVisible(R.id.iv_hd, item.open == 0)
            viewHolder.setText(R.id.tv_time, DateUtils.formatTime(item.create_time))
        }

    }
}
