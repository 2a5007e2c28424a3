/*
 * Lets a lesson video travel inside a Parcel, as in Intents or Bundles; writeToParcel and CREATOR
 * must handle the int and the five strings in the same order.
 */
package com.peldalor.video.main.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A lesson video of a study item: cover and image are picture file names, introUrl the video's.
 */
class StudyDetailCourser(
    var id: Int = 0,
    var name: String? = null,
    var title: String? = null,
    var cover: String? = null,
    var image: String? = null,
    var introUrl: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(image)
        parcel.writeString(introUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyDetailCourser> {
            // Reads the fields back in constructor order (id, name, title, cover, image,
            // introUrl), so a new field must be added to both sides at the same position.
            override fun createFromParcel(p: Parcel) = StudyDetailCourser(
                p.readInt(), p.readString(), p.readString(), p.readString(), p.readString(), p.readString())

            override fun newArray(size: Int): Array<StudyDetailCourser?> = arrayOfNulls(size)
        }
    }
}
