/*
 * A study entry that maps JSON keys such as cjimg and cjname to readable names. Every parameter
 * has a default, so a no-argument constructor exists.
 */
package com.peldalor.video.main.entity

import com.google.gson.annotations.SerializedName

class StudyInfo(@SerializedName("id") val itemId:Int = 0,
                @SerializedName("cjimg") val studyBackImage:String = "",
                @SerializedName("cjname") val studyTitle:String = "",
                @SerializedName("cjdescribe")  val backPlayPath:String = "",
                @SerializedName("cjby")  val studyReadNumber:String = "")
