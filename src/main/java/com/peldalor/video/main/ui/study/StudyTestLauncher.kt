/*
 * Opens the test screen for a study item by reusing the hosting activity's own intent, stores the
 * position and study id on the activity, and requests result code 202.
 */
package com.peldalor.video.main.ui.study

import android.os.Bundle
import com.zenrarel.module.common.device.AppUtils
import com.peldalor.video.main.entity.StudyTest

import java.util.ArrayList

class StudyTestLauncher(private val factory: StudyDetailAdapterFactory) {

    fun launchStudyTest(
        dataList: ArrayList<StudyTest>,
        studyID: String,
        position: Int,
        badgeId: String?
    ) {
        if (AppUtils.isNotClicked("StudyHomeActivity")) {
            factory.activity.intent.setClass(factory.activity, StudyTestActivity::class.java)
            val bundle = Bundle()

            StudyDetailActivity.updatePosition(factory.activity, position)
            StudyDetailActivity.updateStudyId(factory.activity, studyID)
            bundle.putParcelableArrayList("TestData", dataList)
            badgeId?.let { bundle.putString("BADGE_ID", it) }
            // The intent is reused across launches, so a badge id left by an earlier launch is
            // removed when none is given.
            if (badgeId == null) factory.activity.intent.removeExtra("BADGE_ID")
            bundle.putString("STUDY_ID", studyID)

            factory.activity.intent.putExtras(bundle)
            factory.activity.startActivityForResult(factory.activity.intent, 202)
        }
        // Runs whether or not the launch happened.
        AppUtils.removeClickTag("StudyHomeActivity")
    }
}
