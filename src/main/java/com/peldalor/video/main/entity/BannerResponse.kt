package com.peldalor.video.main.entity

import java.io.Serializable

class BannerResponse : BaseResponse() {

    var data: BannerData? = null

    /**
     * Inner class, so each instance holds a reference to its outer BannerResponse.
     */
    inner class BannerData : Serializable {
        var id: Int = 0
        var img1: String? = null
        var img2: String? = null
        var img3: String? = null
        var anniu: String? = null
        // The name the welcome screen reads anniu under (not a JSON key).
        val button: String? get() = anniu
    }

}
