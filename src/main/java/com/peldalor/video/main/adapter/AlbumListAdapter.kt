/*
 * Lists the items of one album as numbered rows, marks the row at selectedPosition, and hides the
 * download button for items already downloaded. At construction it reads the download records
 * once: those whose status is 5 and whose task id equals the album's id. isDownloaded checks each
 * row against that snapshot and against the file on disk, so downloads that finish later show only
 * after a new adapter is built. A tap on a row's download button goes through addToDownloadQueue.
 * That method queues the item with the download manager unless LocalDatabase already lists it,
 * then records the album and the item in LocalDatabase.
 */
package com.peldalor.video.main.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.zenrarel.module.common.device.ToastUtils
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.zenrarel.module.download.DefaultDownloadManager
import com.zenrarel.module.download.DownloadConfig
import com.zenrarel.module.download.database.DownloadDatabaseHelper
import com.zenrarel.module.download.query.GroupCondition
import com.zenrarel.module.download.query.Operators
import com.zenrarel.module.download.query.Query2
import com.zenrarel.module.download.model.DownloadInfo
import com.zenrarel.module.download.util.NetworkUtils
import com.peldalor.video.main.R
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity
import com.peldalor.video.main.entity.db_entity.DataCatEntity
import com.peldalor.video.main.utils.AppConstants
import java.io.File

class AlbumListAdapter(context: Context?, entity: DataCatEntity, list: List<AlbumInfoEntity>?, vararg layoutIds: Int) : BaseRecyclerAdapter<AlbumInfoEntity>(context, list, *layoutIds) {

    /**
     * Filled once at construction and never refreshed afterwards.
     */
    private val downloadedInfos: Array<DownloadInfo>
    private val downloadDbHelper: DownloadDatabaseHelper
    private val categoryEntity: DataCatEntity = entity
    /**
     * Row index drawn as selected; 0 marks the first row until the setter is called.
     */
    private var selectedPosition = 0

    /**
     * Only stores the index; the old and new rows change look when convert runs for them again, so
     * the caller must refresh the list.
     */
    fun setSelectedPosition(pos: Int) {
        selectedPosition = pos
    }

    init {
        //数据库操作类
        downloadDbHelper = DownloadDatabaseHelper(this.context, DownloadConfig.getDbName())

        //查询已下载的信息
        val queryParameter = Query2()
        // Both conditions must match, so records of other albums, or records in any other status,
        // are left out.
        val where = GroupCondition()
                .whereInt("task_status", Operators.equal(), 5)
                .and()
                .whereInt("task_id", Operators.equal(), categoryEntity.id)
        queryParameter.setWhere(where)
        downloadedInfos = downloadDbHelper.query(queryParameter)
    }

    override fun convert(viewHolder: ViewHolder, position: Int, item: AlbumInfoEntity?) {
        super.convert(viewHolder, position, item)
        if (item != null) {
            viewHolder.apply {
                // Numbers are 1-based: position 0 with title "Intro" shows "1 Intro".
                setText(R.id.tv_title, (position + 1).toString() + " " + item.title)
                if (selectedPosition == position) {
                    setVisibility(R.id.iv_audio_icon, View.VISIBLE)
                    setTextColorRes(R.id.tv_title, R.color.audio_list_txt_sel)
                } else {
                    setVisibility(R.id.iv_audio_icon, View.INVISIBLE)
                    setTextColorRes(R.id.tv_title, R.color.audio_list_txt_nor)
                }

                //已下载就不显示下载按钮
                if (isDownloaded(item)) {
                    setVisibility(R.id.iv_btn_down, View.INVISIBLE)
                } else {
                    setVisibility(R.id.iv_btn_down, View.VISIBLE)
                }

                var btnDown = getView(R.id.iv_btn_down) as ImageView
                // The tag carries the item so the listener, which is rebuilt on each bind, knows
                // which entry to queue.
                btnDown.tag = item
                btnDown.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        addToDownloadQueue(view!!)
                    }
                })

                // Only types 2 and 3 show a badge; any other value hides it with GONE, so the
                // title takes its space.
                when (item.vip_type) {
                    2 -> {
                        setVisibility(R.id.tv_bz, View.VISIBLE)
                        setText(R.id.tv_bz, "试看")
                    }
                    3 -> {
                        setVisibility(R.id.tv_bz, View.VISIBLE)
                        setText(R.id.tv_bz, "VIP")
                    }

                    else -> {
                        setVisibility(R.id.tv_bz, View.GONE)
                    }
                }

            }
        }
    }

    //添加下载队列
    private fun addToDownloadQueue(view: View) {
        var entity = view.tag as AlbumInfoEntity
        // An item already in the local album table only gets a toast and is not queued a second
        // time.
        var isHasDown = LocalDatabase.hasDownloadAlbumInfo(entity.id)
        if (isHasDown) {
            ToastUtils.showShortFormatNow("已加入下载列表..." + entity.title)
        } else {
            // 构建DownloadInfo
            val downloadInfos = arrayOfNulls<DownloadInfo>(1)
            // Runs once, filling the single slot of the array passed to addTasks.
            for (i in 0..0) {
                val info = DownloadInfo()
                val url = entity.intro_url
                val fileName = NetworkUtils.getFileName(url)
                // The saved path is the audio folder plus the name NetworkUtils derives from
                // intro_url.
                val filePath = AppConstants.audioDirPath + fileName
                info.url = entity.intro_url
                // itemId holds the numeric id that isDownloaded parses back.
                info.itemId = "" + entity.id
                info.taskId = "" + categoryEntity.id
                info.filePath = filePath
                info.fileName = fileName
                downloadInfos[i] = info
            }
            // 添加下载任务到下载管理器
            DefaultDownloadManager.getInstance(context).addTasks(null, *downloadInfos)
        }

        //缓存专辑信息
        LocalDatabase.saveDownloadAlbum(categoryEntity)
        LocalDatabase.saveDownloadAlbumInfo(categoryEntity.id, entity)
    }


    /**
     * 是否已下载
     */
    private fun isDownloaded(item: AlbumInfoEntity): Boolean {
        // Both the record and a file at its path must exist; a record whose file was deleted
        // counts as not downloaded, and the button shows again.
        for (info in downloadedInfos) {
            // toInt throws if itemId is not numeric.
            if (info.itemId.toInt() == item.id) {
                var file = File(info.filePath)
                if (file.exists()) {
                    return true
                }
            }
        }
        return false
    }
}
