/*
 * A response listing VipProduct items in data, which stays null when absent.
 */
package com.peldalor.video.main.entity

class ItemListResponse : BaseResponse() {
    var data: List<VipProduct>? = null

}
