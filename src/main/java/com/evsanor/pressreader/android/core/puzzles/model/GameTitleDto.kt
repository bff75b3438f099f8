/*
 * Holds a puzzle title from JSON with its cover image and categories, derives a cover URL from the
 * configured instance name, and parcels the whole tree. The nested cover and categories are
 * written inline through their own writeToParcel and read back through their CREATOR objects, so
 * each nested format must read exactly what it wrote or every later field shifts.
 */
package com.evsanor.pressreader.android.core.puzzles.model

import android.os.Parcel
import android.os.Parcelable
import app.articles.AppConfig
import com.google.gson.annotations.SerializedName

data class GameTitleDto(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("displayName")
    val displayName: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("slug")
    val slug: String? = null,
    @SerializedName("language")
    val language: String? = null,
    @SerializedName("cover")
    private val cover: GameImageDto? = null,
    @SerializedName("categories")
    val categories: List<GameCategoryDto>? = null
) : Parcelable {

    /**
     * Null unless the cover and its imageId exist; otherwise the name from AppConfig.instances is
     * followed by the image id and ?encoding=png, so imageId abc gives that name then
     * abc?encoding=png.
     */
    val coverUrl: String?
        get() = if (cover?.imageId != null) {
            "${AppConfig.instances.value?.name}" +
                    "${cover?.imageId}?encoding=png"
        } else null

    /** The cover image shown for the title (coverUrl). */
    val imageUrl: String? get() = coverUrl

    /** The title's name as shown (displayName). */
    val name: String? get() = displayName


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(displayName)
        dest.writeString(description)
        dest.writeString(slug)
        dest.writeString(language)
        if (cover == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            cover.writeToParcel(dest, flags)
        }
        // Categories are written as a flag, then the count and each record; two categories give 1,
        // 2, then two records of one int and three strings. An empty list writes 1, 0 and reads
        // back as an empty list.
        if (categories == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(categories.size)
            categories.forEach { it.writeToParcel(dest, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameTitleDto> {
        override fun createFromParcel(parcel: Parcel): GameTitleDto {
            return GameTitleDto(
                id = parcel.readInt(),
                displayName = parcel.readString(),
                description = parcel.readString(),
                slug = parcel.readString(),
                language = parcel.readString(),
                cover = if (parcel.readInt() == 0) {
                    null
                } else {
                    GameImageDto.createFromParcel(parcel)
                },
                categories = if (parcel.readInt() == 0) {
                    null
                } else {
                    ArrayList<GameCategoryDto>().apply {
                        repeat(parcel.readInt()) {
                            add(GameCategoryDto.createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<GameTitleDto?> {
            return arrayOfNulls(size)
        }
    }
}
