/*
 * Shows the study home screen: a presenter fills a RecyclerView of StudyInfo items through
 * onFeedLoaded, and dialogs steer guests toward logging in. Study progress is kept in
 * LocalDatabase rows keyed by user id, with "0" used for guest rows. onResume works out the badge
 * red-dot state, copies guest rows that carry a badge to the logged-in user, then uploads those
 * badges and clears the guest rows. Back navigation goes through removeData, which decides whether
 * guest progress is kept, discarded or sent to login. configListeners loads tags only if
 * configView has already created the presenter, because the call is null-safe.
 */
package com.peldalor.video.main.ui.study

import android.animation.ValueAnimator
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.zenrarel.module.common.base.BaseActivity
import com.zenrarel.module.common.device.AppUtils
import com.zenrarel.module.common.device.SoundManager
import com.zenrarel.module.common.dialog.DismissCallback
import com.peldalor.video.main.R
import com.peldalor.video.main.adapter.StudyHomeAdapter
import com.peldalor.video.main.api.RetrofitClient
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.dialog.ReportDialog
import com.peldalor.video.main.dialog.StudyFirstDialog
import com.peldalor.video.main.dialog.StudyLastTipDialog
import com.peldalor.video.main.dialog.StudyLoginDialog
import com.peldalor.video.main.entity.BadgeStatus
import com.peldalor.video.main.entity.StudyInfo
import com.peldalor.video.main.entity.db_entity.EntityCourserProgress
import com.peldalor.video.main.callback.FeedCallback
import com.peldalor.video.main.callback.IndexCallback
import com.peldalor.video.main.callback.VoidCallback
import com.peldalor.video.main.presenter.TagListPresenter
import com.peldalor.video.main.ui.user.LoginActivity
import com.peldalor.video.main.utils.AppPrefs
import com.peldalor.video.main.utils.EventLogger
import kotlinx.android.synthetic.main.activity_study_home.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The content layout comes from the contentViewId default. Implementing FeedCallback lets
 * TagListPresenter push loaded items into onFeedLoaded.
 */
class StudyHomeActivity(
    override val contentViewId: Int = R.layout.activity_study_home
) : BaseActivity(), View.OnClickListener, FeedCallback {
    /**
     * The adapter receives this same list instance, so any change to it must be followed by a
     * notify call. In this file it is only ever appended to.
     */
    private val studyList = ArrayList<StudyInfo>()

    /**
     * The adapter is built lazily on first access, which happens when configView assigns it to
     * studyRecycle.
     */
    private val adapter: StudyHomeAdapter by lazy {
        StudyHomeAdapter(
            R.layout.item_study_home,
            studyList,
            this
        )
    }
    /**
     * This stays null until configView runs, so the presenter calls before that point do nothing.
     */
    private var presenter: TagListPresenter? = null

    /**
     * LOG_TAG is cleared with AppUtils.removeClickTag here and also in onRestart and onResume.
     */
    override fun onPause() {
        super.onPause()
        AppUtils.removeClickTag(LOG_TAG)
    }

    /**
     * super is not called, so the screen closes only when removeData calls finish.
     */
    override fun onBackPressed() {
        removeData()
    }

    /**
     * There are three outcomes. A guest with saved progress gets a dialog. A guest with no
     * progress simply finishes. A logged-in user has the guest rows deleted and then finishes.
     */
    private fun removeData() {
        val entity = LocalDatabase.findUser()
        if (entity == null) {
            // The guest's progress is looked up under user id "0". An empty list is treated the
            // same as null.
            val data = LocalDatabase.findCourserProgressByUser("0")
            if (data != null && data.isNotEmpty()) {
                val mDialog = StudyLoginDialog.create(
                    R.string.loginOutDataRemove,
                    "退出学堂"
                )
                mDialog.setSize(325, 208).showDialog(supportFragmentManager)
                mDialog.setOnClickOpen(object : IndexCallback {
                    override fun onPositionChanged(type: Int) {
                        // Choice 1 opens login with loginType 1 and leaves this activity running.
                        // Any other choice discards the guest progress and closes the screen.
                        if (type == 1) {
                            val intent = Intent(this@StudyHomeActivity, LoginActivity::class.java)
                            intent.putExtra("loginType", 1)
                            startActivity(intent)
                        } else {
                            LocalDatabase.clearGuestCourserProgress()
                            finish()
                        }
                    }
                })
            } else {
                finish()
            }
        } else {
            // This deletion runs whether or not onResume has finished copying or uploading the
            // guest badge rows.
            LocalDatabase.clearGuestCourserProgress()
            finish()
        }
    }

    override fun configListeners() {
        presenter?.loadTags()
        iv_list_back.setOnClickListener(this)
        studyBadge.setOnClickListener(this)
        studyReport.setOnClickListener(this)
        toolBack.setOnClickListener(this)
        // A value of 0 means a first visit: the intro sound and first-visit dialog play once, and
        // the pref is marked so later visits show the resume prompt instead.
        var record = AppPrefs.getSaveNewStudyFirst()
        if (record == 0) {
            SoundManager.pauseEffect()
            SoundManager.playEffect(R.raw.study_first_come)
            AppPrefs.setSaveNewStudyFirst()
            StudyFirstDialog.newInstance(0).setSize(
                325, 208
            ).showDialog(supportFragmentManager)
        } else {
            val entity = LocalDatabase.findUser()
            // With no user, this falls back to the guest id "0", so guest progress can also
            // trigger the resume prompt.
            val data =
                LocalDatabase.findCourserProgressByUser(entity?.user_id ?: "0")
            if (data != null && data.isNotEmpty()) {
                // Only the first returned row is offered for resuming, in whatever order
                // findCourserProgressByUser returns the rows.
                val mDialog = StudyLastTipDialog.newInstance(
                    data[0].studyName,
                    "观看提示"
                )
                mDialog.setSize(310, 210).showDialog(supportFragmentManager)
                mDialog.setConfirmListener(object : VoidCallback {
                    override fun onComplete() {
                        // The row's itemId is passed as "play_type" and its studyId as "studyID"
                        // to StudyVideo.
                        val intent = Intent(mContext, StudyVideo::class.java)
                        intent.putExtra("play_type", data[0].itemId)
                        intent.putExtra("studyID", data[0].studyId)
                        startActivity(intent)
                    }
                })
            }
        }
        // The layout must give studyRecycle a LinearLayoutManager; the cast throws otherwise.
        val linearLayoutManager: LinearLayoutManager =
            studyRecycle.layoutManager as LinearLayoutManager
        studyRecycle.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val firstPosition = linearLayoutManager.findFirstVisibleItemPosition()

                // Show the back-to-start button once the list has scrolled past the first items
                if (firstPosition >= 2) {
                    if (iv_list_back.visibility == View.GONE) iv_list_back.visibility =
                        View.VISIBLE
                } else {
                    if (iv_list_back.visibility == View.VISIBLE) iv_list_back.visibility =
                        View.GONE
                }
                // This is the first attached child. It is null when the list has no children,
                // hence the safe calls below.
                val firstView = recyclerView.getChildAt(0)

                // Scrolling toward the start (dx < 0) pulses the first visible view. Any other dx,
                // including 0 during vertical scrolls, pulses the last visible view. Each pulse
                // scales 1.0 → 1.1 → 1.0 over 1000 ms, and every scroll event starts a new
                // animator.
                if (dx < 0) {
                    val objectAnimation =
                        ValueAnimator.ofFloat(1.0f, 1.1f, 1.0f).setDuration(1000)
                    objectAnimation.addUpdateListener { animation ->
                        val scale = animation.animatedValue as Float
                        firstView?.scaleX = scale
                        firstView?.scaleY = scale
                    }
                    objectAnimation.start()
                } else {
                    val lastPosition = linearLayoutManager.findLastVisibleItemPosition()
                    // The child index is the offset from the first visible item. For example,
                    // first 3 and last 6 give child 3. An empty list gives -1 - (-1) = 0, which is
                    // out of range, so the result is null.
                    val lastView = recyclerView.getChildAt(lastPosition - firstPosition)
                    val objectAnimation =
                        ValueAnimator.ofFloat(1.0f, 1.1f, 1.0f).setDuration(1000)
                    objectAnimation.addUpdateListener { animation ->
                        val scale = animation.animatedValue as Float
                        lastView?.scaleX = scale
                        lastView?.scaleY = scale
                    }
                    objectAnimation.start()
                }
            }
        })
    }

    /**
     * Attaching the view before assigning the adapter means onFeedLoaded always has a
     * presenter-linked view and a list ready to fill.
     */
    override fun configView() {
        EventLogger.logEventByIndex(0)
        presenter = TagListPresenter()
        presenter?.attachView(this)
        studyRecycle.adapter = adapter
    }

    /**
     * These loading, toast and error hooks are deliberately empty, so the screen shows no feedback
     * for them.
     */
    override fun hideLoading() {
    }

    override fun showToast(msg: String?) {

    }

    override fun showErr() {

    }

    /**
     * A null result is ignored. Otherwise the items are appended after any existing ones and the
     * whole list is redrawn.
     */
    override fun onFeedLoaded(data: List<StudyInfo>?) {
        if (data != null) {
            studyList.addAll(data)
            adapter.notifyDataSetChanged()
        }
    }

    override fun showComplete() {

    }

    override fun onRestart() {
        super.onRestart()
        AppUtils.removeClickTag(LOG_TAG)
    }

    override fun onResume() {
        super.onResume()
        AppUtils.removeClickTag(LOG_TAG)
        // This collects the guest rows' hasBadge values, skipping null, empty and "no". Example:
        // rows "b1", "no" and null give ["b1"].
        val badgeList = ArrayList<String>()
        var guestList = LocalDatabase.findCourserProgressByUser("0")
        if (guestList != null) {
            for (db in guestList) {
                if (!db.hasBadge.isNullOrEmpty() && db.hasBadge != "no") {
                    badgeList.add(db.hasBadge!!)
                }
            }
        }
        val entity = LocalDatabase.findUser()
        val dbList =
            LocalDatabase.findCourserProgressByUser(entity?.user_id ?: "0")
        if (dbList != null) {
            // The tip shows only when the current user's (or guest's) rows contain a badge and the
            // guest list also yielded badges. For example, a logged-in user with badges but no
            // guest badges gets the tip hidden here. When dbList is null, visibility is left
            // unchanged.
            if (dbList.indexOfFirst { t -> t.hasBadge() != null && t.hasBadge() != "no" } >= 0) {
                if (dbList[dbList.indexOfFirst { t -> t.hasBadge() != null && t.hasBadge() != "no" }].hasBadge() != null && badgeList.isNotEmpty()
                )
                    studyBadgeTip.visibility = View.VISIBLE
                else
                    studyBadgeTip.visibility = View.GONE
            } else {
                studyBadgeTip.visibility = View.GONE
            }
        }
        // For a logged-in user, loadBadgeState may later set the tip visible, overriding the
        // hidden state set above.
        val user = LocalDatabase.findUser()
        if (user != null) {
            loadBadgeState()
            // This re-reads the guest rows and shadows the outer dbList.
            val dbList = LocalDatabase.findCourserProgressByUser("0")
            if (dbList != null) {
                for (db in dbList) {
                    if (!db.hasBadge.isNullOrEmpty() && db.hasBadge != "no") {
                        // A guest row is copied only if the user has no row for the same studyId,
                        // so existing user progress is never overwritten.
                        val cDB = LocalDatabase.findCourserProgress(
                            db.studyId,
                            LocalDatabase.findUser()!!.user_id
                        )
                        if (cDB == null) {
                            val courserProgress = EntityCourserProgress().apply {
                                // The copy starts with an empty recodeIdList; the other fields are
                                // taken from the guest row, with a fresh create_time.
                                recodeIdList = ArrayList()
                                courserSize = db.courserSize
                                userId = user.user_id
                                nowPlayLevel = db.nowPlayLevel
                                itemId = db.itemId
                                create_time = System.currentTimeMillis().toString()
                                studyId = db.studyId.toString()
                                studyName = db.studyName
                                hasBadge = db.hasBadge()
                            }
                            LocalDatabase.saveCourserProgress(courserProgress)
                        }
                    }
                }
            }
            // Guest rows are cleared only after the copy loop above, so their data is read before
            // deletion; when there are badges to send, only after the upload succeeds.
            if (dbList != null && dbList.isNotEmpty() && badgeList.isEmpty()) {
                LocalDatabase.clearGuestCourserProgress()
            }
            // Badges are sent comma-joined; for example, ["b1","b2"] becomes "b1,b2". Because
            // failures leave the guest rows in place, the next onResume collects the badges and
            // sends them again.
            if (badgeList.isNotEmpty()) {
                RetrofitClient.getMemoryApi()
                    .queryBatchStatus(user.user_id!!,
                        badgeList.joinToString(separator = ",")).enqueue(
                        object : Callback<String> {
                            // Failure is ignored on purpose, which keeps the guest rows for a
                            // later retry.
                            override fun onFailure(call: Call<String>, t: Throwable) {
                            }

                            override fun onResponse(call: Call<String>, response: Response<String>) {
                                if (response.isSuccessful) {
                                    LocalDatabase.clearGuestCourserProgress()
                                }
                            }
                        }
                    )
            }
        }
    }

    //读取勋章信息是否显示红点
    private fun loadBadgeState() {
        // Each lesson whose isRead equals "1" turns the tip visible. This method never hides the
        // tip, so it can only add to the state onResume set.
        if (LocalDatabase.findUser() != null) {
            RetrofitClient.getMemoryApi().getUserLessons(LocalDatabase.findUser()!!.user_id!!)
                .enqueue(object : Callback<ArrayList<BadgeStatus>> {
                    override fun onFailure(call: Call<ArrayList<BadgeStatus>>, t: Throwable) {
                    }

                    override fun onResponse(
                        call: Call<ArrayList<BadgeStatus>>,
                        response: Response<ArrayList<BadgeStatus>>
                    ) {
                        if (response.isSuccessful) {
                            val data = response.body()
                            if (data != null && data.isNotEmpty()) {
                                for (item in data) {
                                    if (item.isRead == "1") {
                                        // One UI post is made for each matching item, and they all
                                        // set the same value.
                                        runOnUiThread(object : Runnable {
                                            override fun run() {
                                                studyBadgeTip.visibility = View.VISIBLE
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    }
                })
        }
    }

    override fun showLoading() {

    }

    /**
     * This always reports 0 for the size asked by the base class.
     */
    override fun getSizeInDp(): Float {
        return 0f
    }

    /**
     * Any sound still playing is paused first. Dispatch is by view identity, and the badge and
     * report buttons both require a logged-in user.
     */
    override fun onClick(v: View?) {
        SoundManager.pauseEffect()
        if (v == studyBadge) {
            val userEntity = LocalDatabase.findUser()
            if (userEntity == null) {
                SoundManager.playEffect(R.raw.tip_login)
                val mDialog = StudyLoginDialog.create(R.string.noLoginTipBadge)
                mDialog.setSize(310, 210).showDialog(supportFragmentManager)
                mDialog.setOnClickOpen(object : IndexCallback {
                    override fun onPositionChanged(type: Int) {
                        SoundManager.pauseEffect()
                        if (type == 1) {
                            var intent = Intent(mContext, LoginActivity::class.java)
                            intent.putExtra("loginType", 1)
                            intent.putExtra("FROM_HOME", "fromHome")
                            startActivity(intent)
                        }
                    }
                })
            } else {
                // This reuses the activity's own launch intent, changing only its target class, so
                // whatever extras started this screen are forwarded to StudyBadgeActivity.
                intent.setClass(this, StudyBadgeActivity::class.java)
                startActivity(intent)
            }
        } else if (v == studyReport) {
            val userEntity = LocalDatabase.findUser()
            if (userEntity == null) {
                SoundManager.playEffect(R.raw.tip_login)
                val mDialog = StudyLoginDialog.create(R.string.tipReport)
                mDialog.setSize(310, 210).showDialog(supportFragmentManager)
                mDialog.setOnClickOpen(object : IndexCallback {
                    override fun onPositionChanged(type: Int) {
                        SoundManager.pauseEffect()
                        if (type == 1) {
                            var intent2Login = Intent(this@StudyHomeActivity, LoginActivity::class.java)
                            intent2Login.putExtra("loginType", 1)
                            intent2Login.putExtra("FROM_HOME", "fromHome")
                            startActivity(intent2Login)
                        }
                    }
                })
                // Only the report login dialog pauses sound when it is dismissed.
                mDialog.dismissCallback = DismissCallback { SoundManager.pauseEffect() }
            } else {
                ReportDialog.newInstance().setSize(310, 230)
                    .showDialog(supportFragmentManager)
            }
        } else if (v == iv_list_back) {
            // This jumps to the top without a smooth scroll. The scroll listener then hides this
            // button.
            studyRecycle.scrollToPosition(0)
        } else if (v == toolBack) {
            removeData()
        }
    }

    /**
     * LOG_TAG is the click tag cleared in onPause, onRestart and onResume.
     */
    companion object {
        const val LOG_TAG = "StudyHomeActivity"
        const val FROM_HOME_EXTRA = "fromHome"
    }
}
