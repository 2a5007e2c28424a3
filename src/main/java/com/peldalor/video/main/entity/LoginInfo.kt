package com.peldalor.video.main.entity

import java.io.Serializable

/**
 * Both fields stay null until assigned. Serializable, so instances can go in a Bundle or Intent
 * extra.
 */
class LoginInfo : Serializable {
    var user_id: String? = null
    var code: String? = null
}
