/*
 * Holds a puzzle language from JSON, with its code, name and a private list of variations, and
 * parcels the three fields in that order.
 */
package com.evsanor.pressreader.android.core.puzzles.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GameLanguageDto(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("variations")
    private val variations: List<String>? = null
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
        dest.writeString(name)
        // A null list is written as length -1, and createStringArrayList turns that back into
        // null, so null and empty lists stay distinct.
        dest.writeStringList(variations)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameLanguageDto> {
        override fun createFromParcel(parcel: Parcel): GameLanguageDto {
            return GameLanguageDto(
                code = parcel.readString(),
                name = parcel.readString(),
                variations = parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<GameLanguageDto?> {
            return arrayOfNulls(size)
        }
    }

}
