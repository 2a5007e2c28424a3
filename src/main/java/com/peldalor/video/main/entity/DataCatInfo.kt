package com.peldalor.video.main.entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * An album shown under a category (DataCat.appzjs), stored under cat_id. con_id keeps the server
 * id; group_image is written from Java as a field.
 */
class DataCatInfo : LitePalSupport(), Serializable {
    var id: Int = 0
    var con_id: Int = 0
    var cat_id: Int = 0
    var title: String? = null
    var code_number: String? = null
    @JvmField
    var group_image: String? = null
}
