/*
 * Binds badge cards in a recycler list and handles taps on them. personBadgeMap, keyed by badgeId,
 * decides each card: a present key means the badge is owned, and the value "2" means it was
 * already seen. Tapping an owned card marks it seen in that same map, updates local course
 * progress, notifies the server and opens a share dialog. A card with no entry shows the gray
 * image and a toast.
 */
package com.peldalor.video.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.zenrarel.module.common.device.SoundManager
import com.zenrarel.module.common.glide.GlideApp
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.api.RetrofitClient
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.dialog.ShareBadgeDialog
import com.peldalor.video.main.entity.EntityStudyBadge
import com.peldalor.video.main.ui.study.StudyBadgeActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudyBadgeAdapter(
        context: StudyBadgeActivity,
        private val personBadgeMap: HashMap<String, String>,
        entityDetail: ArrayList<EntityStudyBadge>,
        layoutId: Int
) : BaseRecyclerAdapter<EntityStudyBadge>(context, entityDetail, layoutId) {
    val activity = context
    override fun convert(viewHolder: ViewHolder?, position: Int, item: EntityStudyBadge) {
        super.convert(viewHolder, position, item)
        viewHolder?.apply {
            val imageView = findView<ImageView>(R.id.badgeImage)
            setText(R.id.badgeTitle, item.title)
            // Only the presence of the key counts here; the stored value controls just the unread
            // tag below.
            if (personBadgeMap.containsKey(item.badgeId)) {
                val imagePath = "https://cdn.example/appimg/" + item.lightImage
                setImageUrl(R.id.badgeImage, imagePath)
                //如果拥有的奖章状态 == 2 状态，则隐藏显示状态，否则显示
                if (personBadgeMap[item.badgeId].equals("2")) {
                    setVisibility(R.id.readTag, View.GONE)//已阅读/已点亮
                } else {
                    setVisibility(R.id.readTag, View.VISIBLE)//未阅读
                }
                //已解锁的奖章，点击弹框显示分享
                setOnClickListener(View.OnClickListener {
                    SoundManager.pauseEffect()
                    SoundManager.playEffect(R.raw.tip_get_badge)
                    // Writing into the shared map makes a later rebind of this row take the "2"
                    // branch, which keeps the tag hidden.
                    personBadgeMap[item.badgeId] = "2"
                    setVisibility(R.id.readTag, View.GONE)//已阅读/已点亮，点击后清除小红点

                    //点击勋章后将勋章点亮于同步到服务器
                    syncBadge(item.badgeId)

                    val dialog = ShareBadgeDialog.newInstance(imagePath, item.title)
                    dialog.setCancelOutside(true)
                    dialog.setSize(0, 0).showDialog(activity.supportFragmentManager)
                })
            } else {
                //没有拥有的奖章，不能点击分享
                setVisibility(R.id.readTag, View.GONE)
                setOnClickListener(View.OnClickListener {
                    Toast.makeText(activity, "同学还未获得该勋章哦！", Toast.LENGTH_SHORT).show()
                })
                val imagePath = "https://cdn.example/appimg/" + item.grayImage
                GlideApp.with(imageView)
                        .load(imagePath)
                        .withPlaceholderRes(R.drawable.video_set_report_icon)
                        .into(imageView)
            }
        }
    }

    /**
     * Looks up course progress for the stored user, or for user id "0" when no user is stored. It
     * then rewrites only the first record whose hasBadge() equals badgeId. A null list or no match
     * changes nothing.
     */
    private fun saveBadge(badgeId: String) {
        val entity = LocalDatabase.findUser()
        val entityUserId = entity?.user_id ?: "0"
        val courserList = LocalDatabase.findCourserProgressByUser(entityUserId)
        courserList?.let {
            val index = courserList.indexOfFirst {
                it.hasBadge() == badgeId
            }
            if (index >= 0) {
                //修改勋章点亮状态
                val data = courserList[index]
                data.setHasBadge("no")
                LocalDatabase.saveCourserProgress(data)
            }
        }
    }

    /**
     * 同步勋章
     */
    private fun syncBadge(badgeId: String) {
        // The local record is rewritten first. The server call below runs only when a user is
        // stored, and it requires that user's user_id to be non-null.
        saveBadge(badgeId)
        val userEntity = LocalDatabase.findUser()
        userEntity?.run {
            val api = RetrofitClient.getMemoryApi()
            api.isTaskCompleted(user_id!!, badgeId).enqueue(object : Callback<Boolean> {
                // Both callbacks are empty, so the local change stays in place whatever the server
                // replies.
                override fun onResponse(call: Call<Boolean>, response: Response<Boolean>) {
                }

                override fun onFailure(call: Call<Boolean>, t: Throwable) {
                }
            })
        }
    }
}
