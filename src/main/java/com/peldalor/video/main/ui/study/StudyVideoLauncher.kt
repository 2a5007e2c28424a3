/*
 * Opens the video player for a study item by sending its play paths, test data, and study, course
 * and course item ids through the hosting activity's reused intent, then requests result code 101.
 */
package com.peldalor.video.main.ui.study

import android.os.Bundle
import com.zenrarel.module.common.device.AppUtils
import com.peldalor.video.main.entity.EntityDetailItem

class StudyVideoLauncher(private val factory: StudyDetailAdapterFactory) {

    fun launchStudyVideo(
        detailContent: EntityDetailItem,
        position: Int,
        studyID: String,
        courserID: Int,
        badgeId: String
    ) {
        if (AppUtils.isNotClicked("StudyHomeActivity")) {
            factory.activity.intent.setClass(factory.activity, StudyVideo::class.java)
            val bundle = Bundle().apply {
                putParcelableArrayList("PLAY_BUNDLE_PATH", detailContent.playPathList)
                // Puts null when the item has no test course.
                putParcelableArrayList("TEST_DATA", detailContent.testCourser?.data)
                putString("STUDY_ID", studyID)
                putInt("COURSER_ID", courserID)
                putInt("COURSER_ITEM_ID", StudyDetailActivity.getCourserItemId(factory.activity))
                // badgeId is non-null here, so the let always stores it.
                badgeId.let { putString("BADGE_ID", it) }
            }

            factory.activity.intent.putExtras(bundle)
            StudyDetailActivity.updateStudyId(factory.activity, studyID)
            StudyDetailActivity.updatePosition(factory.activity, position)
            factory.activity.startActivityForResult(factory.activity.intent, 101)
        }
        // Runs whether or not the launch happened.
        AppUtils.removeClickTag("StudyHomeActivity")
    }
}
