package com.peldalor.video.main.entity

import java.io.Serializable

/**
 * Text fields are nullable; id stays 0 when the key is absent.
 */
class CodeRecord : Serializable {
    var id: Int = 0
    var user_id: String? = null
    var code: String? = null
    var com_name: String? = null
    var cod_time: String? = null

    // Names the code record list reads (not JSON keys).
    val comName: String? get() = com_name
    val userId: String? get() = user_id
    val codTime: String? get() = cod_time
}
