package com.peldalor.video.main.adapter

import android.content.Intent
import android.widget.ImageView
import com.zenrarel.module.common.device.AppUtils
import com.zenrarel.module.common.glide.GlideApp
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter
import com.zenrarel.module.common.widget.recycler.adapter.ViewHolder
import com.peldalor.video.main.R
import com.peldalor.video.main.entity.StudyInfo
import com.peldalor.video.main.ui.study.StudyDetailActivity
import com.peldalor.video.main.ui.study.StudyHomeActivity

/**
 * Course cards of the study home: cover, title and learner count. A tap opens the course's
 * lessons (StudyDetailActivity) with the course id under COURSER_ITEM_ID, the key the lesson and
 * test screens pass on; the click tag is cleared again when the home screen pauses or resumes.
 */
class StudyHomeAdapter(layoutId: Int, list: ArrayList<StudyInfo>, val activity: StudyHomeActivity) :
    BaseRecyclerAdapter<StudyInfo>(activity, list, layoutId) {

    init {
        setOnItemClickListener { _, _, _, item ->
            if (AppUtils.isNotClicked(StudyHomeActivity.LOG_TAG)) {
                val intent = Intent(activity, StudyDetailActivity::class.java)
                intent.putExtra(StudyDetailActivity.COURSER_ITEM_ID, item.itemId)
                activity.startActivity(intent)
            }
        }
    }

    override fun convert(holder: ViewHolder, position: Int, item: StudyInfo) {
        val cover = holder.getView<ImageView>(R.id.studyCover)
        GlideApp.with(cover)
            .load("https://assets.example/appimg/${item.studyBackImage}")
            .withPlaceholderRes(R.drawable.loading)
            .into(cover)
        holder.setText(R.id.studyTitle, item.studyTitle)
        holder.setText(R.id.studyReadNumber, activity.getString(R.string.study_read_number, item.studyReadNumber))
    }
}
