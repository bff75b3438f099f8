/*
 * Wraps the details of one web game as an Android Parcelable, so it can be passed between
 * components in a Bundle or Intent. writeToParcel and CREATOR must agree on one fixed field order:
 * three strings, two ints, then two strings.
 */
package com.evsanor.pressreader.android.core.puzzles.model

import android.os.Parcel
import android.os.Parcelable

data class GameWebItem(
    val url: String,
    val date: String,
    val gameTitle: String,
    val issueId: Int,
    val categoryId: Int,
    val gameSlug: String,
    val gameLanguage: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any new constructor field has to be written here at the same position it is read in
     * createFromParcel. Otherwise every later value shifts and comes back as the wrong field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(date)
        dest.writeString(gameTitle)
        dest.writeInt(issueId)
        dest.writeInt(categoryId)
        dest.writeString(gameSlug)
        dest.writeString(gameLanguage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GameWebItem> = object : Parcelable.Creator<GameWebItem> {
            override fun createFromParcel(parcel: Parcel): GameWebItem {
                return GameWebItem(
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<GameWebItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
