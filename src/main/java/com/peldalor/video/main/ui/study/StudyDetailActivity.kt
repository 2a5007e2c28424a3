package com.peldalor.video.main.ui.study

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.zenrarel.module.common.base.BaseActivity
import com.peldalor.video.main.R
import com.peldalor.video.main.adapter.StudyDetailAdapter
import com.peldalor.video.main.callback.ItemCallback
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.entity.EntityDetail
import com.peldalor.video.main.entity.EntityDetailItem
import com.peldalor.video.main.entity.StudyDetailCourser
import com.peldalor.video.main.entity.StudyTestCourser
import com.peldalor.video.main.presenter.DetailPresenter
import com.peldalor.video.main.utils.EventLogger

/**
 * A course's study items (DetailPresenter, appxqxt), one card row each (StudyDetailAdapter): a
 * lesson opens StudyVideo (result 101), an item's test StudyTestActivity (202). Progress is kept
 * per item: all its lessons watched opens its test, its test done opens the next item.
 */
class StudyDetailActivity(override val contentViewId: Int = R.layout.activity_study_detail) : BaseActivity(), ItemCallback {

    private var courserItemId = 0
    private val itemList = ArrayList<EntityDetailItem>()
    /** The row and study item last opened, brought up to date when their screen returns. */
    private var position = 0
    private var studyId = ""
    private var presenter: DetailPresenter? = null
    private val adapter: StudyDetailAdapter by lazy { StudyDetailAdapterFactory(this).createAdapter() }

    override fun configView() {
        EventLogger.schoolDetailsTap()
        courserItemId = intent.getIntExtra(COURSER_ITEM_ID, 0)
        val recycle = findViewById<RecyclerView>(R.id.studyDetailRecycle)
        recycle.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycle.adapter = adapter
        presenter = ItemFactory.create()
        presenter?.attachView(this)
        presenter?.loadDetail(courserItemId)
    }

    override fun configListeners() {
        findViewById<View>(R.id.toolBack).setOnClickListener { finish() }
    }

    override fun onItemSelected(info: EntityDetail) {
        findViewById<TextView>(R.id.studyTitle).text = info.title
        itemList.clear()
        itemList.addAll(info.studyDetailList)
        itemList.forEachIndexed { index, item -> updateProgress(item.id.toString(), index) }
        // The closing "new course" card (id -1, test -12): the adapter never locks the last row
        // and gives it no action, so every real item stays playable before it.
        itemList.add(EntityDetailItem().apply {
            id = -1
            courserList.add(StudyDetailCourser(-1))
            testCourser = StudyTestCourser(id = -12, data = ArrayList())
        })
        adapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 || requestCode == 202) {
            updateProgress(studyId, position)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Item [studyId] in row [row]: once every lesson is recorded its test opens; once its test is
     * done the play level passes the row, which unlocks the next one.
     */
    private fun updateProgress(studyId: String, row: Int) {
        val userId = LocalDatabase.findUser()?.user_id ?: "0"
        val progress = LocalDatabase.findCourserProgress(studyId, userId) ?: return
        if (progress.courserSize > 0 && (progress.recodeIdList?.size ?: 0) >= progress.courserSize) {
            progress.isCourserFinish = true
        }
        if (progress.isLearnTest && progress.nowPlayLevel <= row) {
            progress.nowPlayLevel = row + 1
        }
        progress.save()
    }

    // BaseActivity and MvpView both give these; as on the course list, this screen shows none.
    override fun showLoading() {}

    override fun hideLoading() {}

    override fun showToast(msg: String?) {}

    override fun showErr() {}

    override fun showComplete() {}

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the adapter unregisters its completion receiver.
        findViewById<RecyclerView>(R.id.studyDetailRecycle).adapter = null
        presenter?.detachView()
    }

    companion object {
        /** The course (StudyInfo.itemId) whose items are shown; StudyVideo reads the same key. */
        const val COURSER_ITEM_ID = "COURSER_ITEM_ID"

        @JvmStatic
        fun getCourserItemId(activity: StudyDetailActivity): Int = activity.courserItemId

        @JvmStatic
        fun getItemList(activity: StudyDetailActivity): ArrayList<EntityDetailItem> = activity.itemList

        @JvmStatic
        fun updatePosition(activity: StudyDetailActivity, position: Int) {
            activity.position = position
        }

        @JvmStatic
        fun updateStudyId(activity: StudyDetailActivity, studyId: String) {
            activity.studyId = studyId
        }
    }
}
