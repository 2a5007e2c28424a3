/*
 * Update details under their raw JSON names: version is an Int and the other fields are nullable
 * strings.
 */
package com.peldalor.video.main.entity

import java.io.Serializable

class AppUpdateInfo:Serializable{
    var version: Int = 0
    var app_url: String? = null
    var app_title: String? = null
    var app_content: String? = null
    var version_name: String? = null
}
