/*
 * Holds a puzzle category read from JSON by Gson and lets it travel in a Parcel. writeToParcel
 * writes id, slug, displayName and description in that order, and CREATOR reads them back in the
 * same order, since Kotlin evaluates named arguments in the order written at the call site.
 */
package com.evsanor.pressreader.android.core.puzzles.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class GameCategoryDto(
    @SerializedName("slug")
    val slug: String? = null,
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("displayName")
    val displayName: String? = null,
    @SerializedName("description")
    val description: String? = null
) : Parcelable {

    override fun toString(): String {
        return "GameCategoryDto(id=$id, slug=$slug, displayName=$displayName, description=$description)"
    }

    /**
     * Combines id and each string with a factor of 31, nulls counting as 0; for id 2 and all
     * strings null the result is 2 × 31³ = 59582.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + (slug?.hashCode() ?: 0)
        result = result * 31 + (displayName?.hashCode() ?: 0)
        result = result * 31 + (description?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(slug)
        dest.writeString(displayName)
        dest.writeString(description)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameCategoryDto> {
        override fun createFromParcel(parcel: Parcel): GameCategoryDto {
            return GameCategoryDto(
                id = parcel.readInt(),
                slug = parcel.readString(),
                displayName = parcel.readString(),
                description = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GameCategoryDto?> {
            return arrayOfNulls(size)
        }
    }

}
