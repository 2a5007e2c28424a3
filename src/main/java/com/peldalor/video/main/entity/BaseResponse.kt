package com.peldalor.video.main.entity

import java.io.Serializable

/**
 * Shared envelope fields; each subclass adds its own typed data property.
 */
open class BaseResponse : Serializable {
    var code: Int = 0
    var msg: String? = null
    var t: String? = null
    // The name the API code reads t under (not a JSON key).
    val tip: String? get() = t
}
