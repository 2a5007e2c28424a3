package com.peldalor.video.main.entity

/** A study badge; lightImage shows once earned, grayImage before. */
class EntityStudyBadge {
    var badgeId: String = ""
    var title: String = ""
    var lightImage: String? = null
    var grayImage: String? = null
}
