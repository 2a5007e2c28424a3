/*
 * Wraps a single AppUpdateInfo in data, beside the code, msg and t fields that BaseResponse adds.
 */
package com.peldalor.video.main.entity

class AppUpdateResponse : BaseResponse() {
    var data: AppUpdateInfo? = null
}
