package com.peldalor.video.main.entity

/**
 * One study item of a course (EntityDetail.studyDetailList): an intro audio, its lessons and a
 * closing test. The lesson list is read under three names; courserList is the stored one.
 */
class EntityDetailItem {
    var id: Int = 0
    var name: String? = null
    var audio: String? = null
    var courserList: ArrayList<StudyDetailCourser> = ArrayList()
    var testCourser: StudyTestCourser? = null

    val courseList: ArrayList<StudyDetailCourser> get() = courserList
    val playPathList: ArrayList<StudyDetailCourser> get() = courserList
}
