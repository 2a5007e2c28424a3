/*
 * Holds a Gson-parsed test course (id, text fields and a list of StudyTest items) and lets it
 * travel as a Parcelable. writeToParcel writes the fields in a fixed order, then the list size and
 * each item. ParcelCreator reads them back in that same order, so the two must change together.
 */
package com.peldalor.video.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class StudyTestCourser(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("game")
        val game: String = "",
        @SerializedName("img")
        val image: String = "",
        @SerializedName("tite")
        val tite: String? = "",
        @SerializedName("typs")
        val typs: String = "",
        @SerializedName("data")
        val data: ArrayList<StudyTest>
) : Parcelable {
    // Names the study screens read: the cover picture, the questions, the badge the test earns.
    val cover: String get() = image
    val testList: ArrayList<StudyTest> get() = data
    /**
     * The id as decimal text, so an id of 42 gives "42".
     */
    val badgeId: String get() = id.toString()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(this.id)
        parcel.writeString(this.game)
        parcel.writeString(this.image)
        parcel.writeString(this.tite)
        parcel.writeString(this.typs)
        // The count goes before the items so the reader knows how many StudyTest entries to
        // rebuild.
        parcel.writeInt(this.data.size)
        for (data_item in this.data) {
            data_item.writeToParcel(parcel, 0)
        }
    }

    class ParcelCreator : Parcelable.Creator<StudyTestCourser> {
        override fun createFromParcel(parcel: Parcel): StudyTestCourser {
            val id: Int = parcel.readInt()
            // The !! throws if a null was written here; only tite is read back as nullable.
            val game: String = parcel.readString()!!
            val image: String = parcel.readString()!!
            val tite: String? = parcel.readString()
            val typs: String = parcel.readString()!!
            val data_size: Int = parcel.readInt()
            val data: ArrayList<StudyTest> =
                    ArrayList<StudyTest>(data_size)
            // With a data_size of 0 the range 0..-1 is empty, which yields an empty list.
            for (i in 0..(data_size - 1)) {
                data.add(
                        StudyTest.CREATOR.createFromParcel(
                                parcel
                        )
                )
            }
            return StudyTestCourser(
                    id,
                    game,
                    image,
                    tite,
                    typs,
                    data
            )
        }

        override fun newArray(size: Int): Array<StudyTestCourser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }
}
