package com.peldalor.video.main.entity

import java.io.Serializable

/**
 * Both fields stay null until assigned. Serializable, so instances can go in a Bundle or Intent
 * extra.
 */
class LoginInfo : Serializable {
    var user_id: String? = null
    var code: String? = null
    // The name the login code uses for user_id (not a JSON key).
    var userId: String? get() = user_id; set(value) { user_id = value }
}
