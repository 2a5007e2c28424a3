/*
 * Serializable holder of a banner's title, pic and url strings, all nullable.
 */
package com.peldalor.video.main.entity

import java.io.Serializable

class BannerInfo : Serializable {
    var title: String? = null
    var pic: String? = null
    var url: String? = null
}
