package com.peldalor.video.main.entity.db_entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * The signed-in user, one row. vip_timevip is the VIP end time in seconds, as text.
 */
class UserEntity : LitePalSupport(), Serializable {
    var id: Int = 0
    var user_id: String? = null
    var baby_name: String? = null
    var baby_xingbie: String? = null
    var baby_birthday: String? = null
    var vip_timevip: String? = null
}
