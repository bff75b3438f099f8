/*
 * Stores one reader location in a JSON-friendly form and converts it to and from the reader's
 * Locator. toLocator nests position, relativePosition and partialCfi into a Location, and
 * Factory.fromLocator reverses this, putting defaults in place of missing values.
 */
package bookdata

import android.os.Build
import com.google.gson.annotations.SerializedName
import io.jalbetix.androidsdk.publication.Location
import io.jalbetix.androidsdk.publication.Locator

data class BookSingleLocation(
    @SerializedName("href") private val href: String,
    @SerializedName("partialCfi") private val partialCfi: String?,
    @SerializedName("position") val position: Int,
    @SerializedName("relativePosition") private val relativePosition: Int,
    @SerializedName("type") private val type: String?,
    @SerializedName("deviceName") private val deviceName: String = Build.MODEL,
) {

    /** The location as the reader takes it (a highlight's start or end). */
    fun getValue(): Locator = toLocator()

    fun toLocator(): Locator {
        return Locator(
            href = href,
            type = type,
            locations = Location(
                position = position,
                relativePosition = relativePosition,
                partialCfi = partialCfi,
            ),
        )
    }

    object Factory {
        fun fromLocator(locator: Locator): BookSingleLocation {
            val href: String = locator.href
            val type: String = locator.type ?: ""
            // Missing fields become defaults: a Locator with no type and null locations yields
            // type "", position 0, relativePosition 0 and partialCfi "".
            val positionValue: Int = locator.locations?.position ?: 0
            val relativePositionValue: Int = locator.locations?.relativePosition ?: 0
            val partialCfi: String = locator.locations?.partialCfi ?: ""

            // deviceName is not passed, so it takes Build.MODEL; a round trip through toLocator
            // therefore gives "" where type or partialCfi were null.
            return BookSingleLocation(
                    href = href,
                    partialCfi = partialCfi,
                    position = positionValue,
                    relativePosition = relativePositionValue,
                    type = type
            )
        }
    }
}
