/*
 * Holds a puzzle image reference from JSON and parcels it. The two nullable Int sizes have no null
 * form in a Parcel, so each is written as a presence flag, 0 for null or 1 followed by the value,
 * and createFromParcel reads the flag first to decide whether a value follows.
 */
package com.evsanor.pressreader.android.core.puzzles.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Width, height and contentType stay private, so only imageId is readable from outside; toString,
 * hashCode and the data-class equals still include them.
 */
data class GameImageDto(
    @SerializedName("width")
    private val width: Int? = null,
    @SerializedName("height")
    private val height: Int? = null,
    @SerializedName("imageId")
    val imageId: String? = null,
    @SerializedName("contentType")
    private val contentType: String? = null
) : Parcelable {

    override fun toString(): String {
        return "GameImageDto(imageId=$imageId, contentType=$contentType, width=$width, height=$height)"
    }

    override fun hashCode(): Int {
        var result = imageId?.hashCode() ?: 0
        result = result * 31 + (contentType?.hashCode() ?: 0)
        result = result * 31 + (width?.hashCode() ?: 0)
        result = result * 31 + (height?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageId)
        dest.writeString(contentType)
        // Example: width null and height 480 write 0, then 1 and 480; reading gives null, then
        // 480. The read order imageId, contentType, width, height must match this write order.
        with(width) {
            if (this == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(this)
            }
        }
        with(height) {
            if (this == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(this)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameImageDto> {
        override fun createFromParcel(parcel: Parcel): GameImageDto {
            return GameImageDto(
                imageId = parcel.readString(),
                contentType = parcel.readString(),
                width = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                height = if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                }
            )
        }

        override fun newArray(size: Int): Array<GameImageDto?> {
            return arrayOfNulls(size)
        }
    }

}
