package com.peldalor.video.main.entity.db_entity

import com.peldalor.video.main.entity.StudyCatInfo
import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A study course (a row of lessons). Its lessons (xt_video) are kept in their own table under
 * xt_id. The xt_ images are file names until the screen prefixes them.
 */
class StudyCat : LitePalSupport(), Serializable {
    var id: Int = 0
    var type: Int = 0
    var xt_id: Int = 0
    var xt_back: String? = null
    var xt_titou: String? = null
    var xt_typ: String? = null
    var xt_share: String? = null
    var xt_backimg: String? = null
    var xt_details: String? = null
    var xt_video: List<StudyCatInfo>? = null
}
