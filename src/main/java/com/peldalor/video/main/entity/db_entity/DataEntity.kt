package com.peldalor.video.main.entity.db_entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A home feed entry. type "1"/"4" is a video album, "2" an audio album; con_id keeps the
 * server id, as id becomes the row id once saved.
 */
class DataEntity : LitePalSupport(), Serializable {
    var id: Int = 0
    var con_id: Int = 0
    var type: String? = null
    var title: String? = null
    var code_number: String? = null
    var group_image1: String? = null
}
