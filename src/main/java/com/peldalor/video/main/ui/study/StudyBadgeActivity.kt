/*
 * Shows the list of study badges and how many of them the current user holds. Setup plays a
 * welcome sound, logs an event and attaches an adapter that shares the badge list and the user's
 * badge map with this activity. When a local user exists, that user's badge statuses are fetched
 * first. Every outcome of that call then requests the full badge list, so the map is filled before
 * the progress count is drawn. The sound effect is paused when the screen pauses or on back.
 */
package com.peldalor.video.main.ui.study

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.zenrarel.module.common.device.SoundManager
import com.peldalor.video.main.R
import com.peldalor.video.main.adapter.StudyBadgeAdapter
import com.peldalor.video.main.api.RetrofitClient
import com.peldalor.video.main.base.BackBaseActivity
import com.peldalor.video.main.dao.LocalDatabase
import com.peldalor.video.main.entity.BadgeStatus
import com.peldalor.video.main.entity.EntityStudyBadge
import com.peldalor.video.main.utils.EventLogger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudyBadgeActivity(override val contentViewId: Int = R.layout.activity_study_badge_layout) : BackBaseActivity() {

    /**
     * Only requestBadge fills this list, and the adapter holds this same instance, so it is
     * cleared and refilled in place rather than replaced.
     */
    private val badgeData = arrayListOf<EntityStudyBadge>()

    // Badges the current user already holds, keyed by badge id
    private val personBadgeRecode = HashMap<String, String>()

    /**
     * Lazy, so the adapter is built on first use in configView and receives the live map and list.
     */
    private val studyReportAdapter by lazy { StudyBadgeAdapter(this@StudyBadgeActivity, personBadgeRecode, badgeData,R.layout.item_badge_layout) }

    override fun getSizeInDp(): Float = 0f

    override fun configView() {
        SoundManager.playEffect(R.raw.study_badge_wealcome)
        EventLogger.logEventByIndex(13)
        val badgeRecycler = findViewById<RecyclerView>(R.id.badgeRecycler)
        badgeRecycler.adapter = studyReportAdapter
        val user = LocalDatabase.findUser()
        if (user != null) {
            // Load the user's own badge record first, then the full badge list
            RetrofitClient.getMemoryApi().getUserLessons(user.user_id!!).enqueue(object : Callback<ArrayList<BadgeStatus>> {
                override fun onFailure(call: Call<ArrayList<BadgeStatus>>, t: Throwable) {
                    requestBadge()
                }

                override fun onResponse(call: Call<ArrayList<BadgeStatus>>, response: Response<ArrayList<BadgeStatus>>) {
                    if (response.isSuccessful) {
                        response.body()?.run {
                            if (!this.isEmpty()) {
                                this.forEach {
                                    // A repeated badge id overwrites the earlier entry, so the
                                    // progress count counts distinct ids.
                                    personBadgeRecode[it.badgeId] = it.isRead
                                }
                            }
                            requestBadge()
                        } ?: requestBadge()
                    } else {
                        requestBadge()
                    }
                }

            })
        } else {
            requestBadge()
        }
    }

    override fun configListeners() {

    }

    override fun onPause() {
        super.onPause()
        SoundManager.pauseEffect()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        SoundManager.pauseEffect()
    }

    private fun requestBadge() {
        RetrofitClient.getMemoryApi().getStudyBadges().enqueue(object : Callback<ArrayList<EntityStudyBadge>> {
            // A failed request leaves the list and the progress text as they were.
            override fun onFailure(call: Call<ArrayList<EntityStudyBadge>>, t: Throwable) {

            }

            override fun onResponse(call: Call<ArrayList<EntityStudyBadge>>, response: Response<ArrayList<EntityStudyBadge>>) {
                if (response.isSuccessful) {
                    response.body()?.run {
                        if (!this.isEmpty()) {
                            badgeData.clear()
                            badgeData.addAll(this)
                            val badgeProgress = findViewById<TextView>(R.id.badgeProgress)
                            // For example, 3 held ids and 10 badges give "  3/10". Held ids are
                            // not matched against this list, so ids missing from it still count.
                            badgeProgress.text = "  ${personBadgeRecode.size}/${badgeData.size}"
                            studyReportAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }

        })
    }
}
