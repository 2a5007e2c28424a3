package com.peldalor.video.main.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One question of a study test: a word (audio and picture) and three option pictures, one of
 * which is the answer (answer holds its picture name).
 */
class StudyTest(
    var audioName: String? = null,
    var title: String? = null,
    var answer: String? = null,
    var optionOneImage: String? = null,
    var optionTwoImage: String? = null,
    var optionThreeImage: String? = null,
    var wordImage: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(audioName)
        parcel.writeString(title)
        parcel.writeString(answer)
        parcel.writeString(optionOneImage)
        parcel.writeString(optionTwoImage)
        parcel.writeString(optionThreeImage)
        parcel.writeString(wordImage)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StudyTest> {
            override fun createFromParcel(p: Parcel) = StudyTest(
                p.readString(), p.readString(), p.readString(), p.readString(), p.readString(), p.readString(), p.readString())

            override fun newArray(size: Int): Array<StudyTest?> = arrayOfNulls(size)
        }
    }
}
