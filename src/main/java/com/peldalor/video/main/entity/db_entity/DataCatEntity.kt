package com.peldalor.video.main.entity.db_entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * An album. group_image2 is written from Java as a field. apptvlis (the album's items) is not a
 * column; the album tables copy the album's own fields only.
 */
open class DataCatEntity : LitePalSupport(), Serializable {
    var id: Int = 0
    var type: Int = 0
    var title: String? = null
    var code_number: String? = null
    var data_size: String? = null
    var data_size1: String? = null
    var data_size2: String? = null
    var group_id: String? = null
    var group_image: String? = null
    var group_image1: String? = null
    @JvmField
    var group_image2: String? = null
    var is_hot: Int = 0
    var item_type: Int = 0
    var vip_type: Int = 0
    var sousuo: String? = null
    var apptvlis: List<AlbumInfoEntity>? = null
}
