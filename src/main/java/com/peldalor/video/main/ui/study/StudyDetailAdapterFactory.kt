/*
 * Builds the study detail list adapter from the activity's state, and wires item clicks to
 * launchers that open the video or test screen.
 */
package com.peldalor.video.main.ui.study

import com.peldalor.video.main.R
import com.peldalor.video.main.adapter.StudyDetailAdapter

class StudyDetailAdapterFactory(val activity: StudyDetailActivity) {

    fun createAdapter(): StudyDetailAdapter {
        val id = StudyDetailActivity.getCourserItemId(activity)
        return StudyDetailAdapter(
            id,
            activity.supportFragmentManager,
            activity,
            StudyDetailActivity.getItemList(activity),
            R.layout.item_study_layout,
            StudyVideoLauncher(this)::launchStudyVideo,
            StudyTestLauncher(this)::launchStudyTest
        )
    }
}
