/*
 * A LitePal row holding one searched keyword, with its creation and update times stored as text.
 */
package com.peldalor.video.main.entity.db_entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/** A searched keyword. */
class SearchHistoryEntity : LitePalSupport(), Serializable {
    var id: Int = 0
    var title: String? = null
    var create_time: String? = null
    var update_time: String? = null
}
