/*
 * Holds one activity entry as Gson reads it from JSON, with each property bound to its key by
 * @SerializedName. Most properties are nullable strings that default to empty. Numeric-looking
 * ones such as priority, num and isVip are kept as text, not numbers.
 */
package com.peldalor.video.main.entity

import com.google.gson.annotations.SerializedName

/**
 * banben, activityDatel and activityDater have no defaults, so any direct construction must pass
 * them. The two date properties are the only Long values.
 */
class ActivityConfig(
    @SerializedName("")
    var id: Int = 1,
    @SerializedName("activity_id")
    var activityId: String="",
    @SerializedName("activity_name")
    var activityName: String?="",
    @SerializedName("is_activity")
    var isActivity: String?="",
    @SerializedName("crowd")
    var crowd: String?="",
    @SerializedName("age")
    var age: String?="",
    @SerializedName("banben")
    var banben: String,
    @SerializedName("isvip")
    var isVip: String?="",
    @SerializedName("link")
    var link: String?="",
    @SerializedName("priority")
    var priority: String?="",
    @SerializedName("position")
    var position: String?="",
    @SerializedName("activity_datel")
    var activityDatel: Long,
    @SerializedName("activity_dater")
    var activityDater: Long,
    @SerializedName("num")
    var num: String?="",
    @SerializedName("img")
    var img: String?="",
    @SerializedName("button")
    var button: String?="",
    @SerializedName("button1")
    var button1: String?="",
    @SerializedName("text")
    var text: String?="",
    @SerializedName("gameid")
    var gameId: String?="")
