package com.peldalor.video.main.entity.db_entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/** A lesson (video_id) of a course (xt_id) that the user has studied. */
class StudyRecordEntity : LitePalSupport(), Serializable {
    var id: Int = 0
    var user_id: String? = null
    var xt_id: Int = 0
    var video_id: Int = 0
}
