/*
 * Shows a closable list of albums for one category and hands a tapped album back to the caller.
 * newInstance packs the category, album list and start position into the arguments, and onCreate
 * unpacks them. bindView finds the recycler view and wires the close button. onActivityCreated
 * then builds the adapter and highlights and scrolls to the start position; a tap dismisses the
 * dialog before forwarding the row to the listener.
 */
package com.peldalor.video.main.dialog

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.zenrarel.module.common.dialog.BaseDialogFragment
import com.zenrarel.module.common.dialog.ViewHolder
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.peldalor.video.main.R
import com.peldalor.video.main.adapter.AlbumListAdapter
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity
import com.peldalor.video.main.entity.db_entity.DataCatEntity
import java.io.Serializable

class AudioPlayerListDialog : BaseDialogFragment() {
    private var dataCat: DataCatEntity? = null
    private var albumList: List<AlbumInfoEntity>? = null
    private var position = 0

    companion object {
        @JvmStatic
        fun newInstance(entity: DataCatEntity?, list: List<AlbumInfoEntity>?,
                        pos: Int): AudioPlayerListDialog {
            val dialog = AudioPlayerListDialog()
            val bundle = Bundle()
            // The cast throws ClassCastException unless the runtime list is Serializable, as an
            // ArrayList is; a null list is stored as null.
            bundle.putSerializable("list", list as Serializable?)
            // This key must match the one read in onCreate character for character.
            bundle.putSerializable("com/peldalor/video/main/com.peldalor.video.main.entity", entity)
            bundle.putInt("pos", pos)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Either entry may be absent or null; both are read as nullable types.
            albumList = it.getSerializable("list") as List<AlbumInfoEntity>?
            position = it.getInt("pos", 0)
            dataCat = it.getSerializable("com/peldalor/video/main/com.peldalor.video.main.entity") as DataCatEntity?
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_audio_player_list

    private var recyclerView: RecyclerView? = null
    private var adapter: AlbumListAdapter? = null
    override fun bindView(holder: ViewHolder, dialog: BaseDialogFragment) {
        recyclerView = holder.findView(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        val ivClose: ImageView = holder.findView(R.id.ivClose)
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a category no adapter is made and the list stays empty. If recyclerView is still
        // null here, the adapter is built but never attached.
        dataCat?.let {
            adapter = AlbumListAdapter(context, it, albumList, R.layout.item_audio_player_list)
            recyclerView?.adapter = adapter
            adapter?.setSelectedPosition(position)
            recyclerView?.scrollToPosition(position)
            adapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<AlbumInfoEntity> {
                // This position is the tapped row, and it shadows the start-position field.
                override fun onItemClick(view: View?, extra: Int, position: Int, item: AlbumInfoEntity?) {
                    // With no listener set, the tap does nothing and the dialog stays open.
                    listener?.let {
                        dismiss()
                        it.onItemClick(position, item)
                    }
                }
            })
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, item: AlbumInfoEntity?)
    }

    private var listener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}
