/*
 * Serializable product record with an Int id that defaults to 0 and seven nullable String fields.
 */
package com.peldalor.video.main.entity

import java.io.Serializable

class VipProduct : Serializable{
    var id: Int = 0
    var vittyp: String? = null
    var vipmoney: String? = null
    var vipdate: String? = null
    var money: String? = null
    var describe: String? = null
    var img: String? = null
    var trade_name: String? = null
}
