/*
 * Serializable order record whose read-only aliases forward to the raw fields and store nothing of
 * their own.
 */
package com.peldalor.video.main.entity

import java.io.Serializable

class VipOrder : Serializable{

    var typ = 0

    var order_typ: String? = null

    var viptime: String? = null

    var appuser: String? = null

    var comdity_typ = 0

    // Names the order screens read (not JSON keys).
    val orderNo: String? get() = order_typ
    /**
     * Same source as orderNo: both read order_typ, so the two always match.
     */
    val orderTyp: String? get() = order_typ
    val priceType: Int get() = comdity_typ
    val account: String? get() = appuser
    val status: Int get() = typ

}
