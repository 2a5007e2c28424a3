/*
 * Immutable Gson-mapped record whose constructor parameters bind JSON keys through
 * @SerializedName; only id is required, and the property studyCourserProgress reads the key xttyps
 * while cdtyp and it default to "0".
 */
package com.peldalor.video.main.entity

import com.google.gson.annotations.SerializedName

public class StudyRecord(
    @SerializedName("id") val id: Int,
    @SerializedName("userid") val userid:String? = null,
    @SerializedName("cjid") val cjid:String? = null,
    @SerializedName("cdtyp") val cdtyp: String = "0",
    @SerializedName("xttyp") val xttyp:String? = null,
    @SerializedName("xttyps") val studyCourserProgress: String = "0",
    @SerializedName("by") val by: String? = null,
    @SerializedName("bys") val bys: String? = null
)
