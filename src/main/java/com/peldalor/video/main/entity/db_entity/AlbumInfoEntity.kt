/*
 * A LitePal row for one album item, Serializable so it can go into a Bundle; the download, fav,
 * history and study item classes extend it with their own list columns.
 */
package com.peldalor.video.main.entity.db_entity

import org.litepal.crud.LitePalSupport
import java.io.Serializable

/**
 * One item (episode, song) of an album. vip_type 2 is a preview, 3 needs VIP.
 */
open class AlbumInfoEntity : LitePalSupport(), Serializable {
    var id: Int = 0
    var title: String? = null
    var title2: String? = null
    var code_number: String? = null
    var data_size: String? = null
    var is_hot: Int = 0
    var image_size: String? = null
    var image_url: String? = null
    var intro: String? = null
    var intro_text: String? = null
    var intro_url: String? = null
    var is_free: Int = 0
    var lrc_url: String? = null
    var pager_number: Int = 0
    var vip_type: Int = 0
}
