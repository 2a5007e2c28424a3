package com.peldalor.video.main.entity

import com.peldalor.video.main.entity.db_entity.DataCatEntity

/** An album in the fav list; album_id is the album's server id. isCheck marks it in edit mode. */
class FavAlbumEntity : DataCatEntity() {
    var album_id: Int = 0
    var isCheck: Int = 0
    var create_time: String? = null
    var update_time: String? = null
}
