/*
 * Pairs a badge id with its read flag, both read from JSON keys as strings.
 */
package com.peldalor.video.main.entity

import com.google.gson.annotations.SerializedName

class BadgeStatus(@SerializedName("cjid")val badgeId: String,@SerializedName("cdtyp")val isRead: String)
