package com.peldalor.video.main.entity.db_entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/** A message of the message centre; open 1 once read. */
class MsgEntity : LitePalSupport(), Serializable {
    var id: Int = 0
    var msg_id: String? = null
    var title: String? = null
    var text: String? = null
    var open: Int = 0
    var create_time: String? = null
    var update_time: String? = null
}
