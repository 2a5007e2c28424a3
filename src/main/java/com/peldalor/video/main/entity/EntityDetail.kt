/*
 * An immutable, Serializable detail record whose property names differ from its JSON keys: titel
 * maps to title, back to title2, typ to readNumber and appxtzh2 to studyDetailList.
 */
package com.peldalor.video.main.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class EntityDetail(@SerializedName("id") val id:Int = 0,
                        @SerializedName("icon") val image:String="0",
                        @SerializedName("titel") val title:String="0",
                        @SerializedName("back") val title2:String="0",
                        @SerializedName("typ") val readNumber:String="0",
                        @SerializedName("appxtzh2") val studyDetailList:ArrayList<EntityDetailItem>):Serializable
