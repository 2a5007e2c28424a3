package com.peldalor.video.main.entity.db_entity

import com.peldalor.video.main.entity.DataCatInfo
import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * A home category. Its items (appzjs) are kept in their own table under cat_id = catid.
 */
class DataCat : LitePalSupport(), Serializable {
    var id: Int = 0
    var type: Int = 0
    var catid: Int = 0
    var title: String? = null
    var appzjs: List<DataCatInfo>? = null
}
