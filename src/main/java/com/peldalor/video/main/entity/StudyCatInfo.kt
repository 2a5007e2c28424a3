package com.peldalor.video.main.entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A lesson of a study course (StudyCat.xt_video), stored under xt_id. isLock 0 is open, isLook
 * non-zero once watched.
 */
class StudyCatInfo : LitePalSupport(), Serializable {
    var id: Int = 0
    var con_id: Int = 0
    var xt_id: Int = 0
    var video_Icon: String? = null
    var video_name: String? = null
    var video_pic: String? = null
    var video_url: String? = null
    var isLock: Int = 0
    var isLook: Int = 0
}
