package com.peldalor.video.main.entity.db_entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/** A badge picture of the home rows. */
class HomeBqPicEntity : LitePalSupport(), Serializable {
    var id: Int = 0
    var img: String? = null
}
