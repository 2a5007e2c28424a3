package com.peldalor.video.main.entity

import com.peldalor.video.main.entity.db_entity.AlbumInfoEntity

/** An album item in the study list, under its album (album_id). isCheck marks it in edit mode. */
class StudyAlbumInfoEntity : AlbumInfoEntity() {
    var album_id: Int = 0
    var album_info_id: Int = 0
    var isCheck: Int = 0
    var create_time: String? = null
    var update_time: String? = null
}
