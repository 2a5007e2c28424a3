package com.peldalor.video.main.entity.db_entity

import org.litepal.crud.LitePalSupport

/** A lyric line's word card, per album and lyric line. */
class AudioWordEntity : LitePalSupport() {
    var id: Int = 0
    var album_id: Int = 0
    var lrc: String? = null
    var word: String? = null
}
