/*
 * A response listing VipOrder items in data, which stays null when absent.
 */
package com.peldalor.video.main.entity

class OtherItemListResponse : BaseResponse() {
    var data: List<VipOrder>? = null

}
