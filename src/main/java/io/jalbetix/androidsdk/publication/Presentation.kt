package io.jalbetix.androidsdk.publication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * How the publication asks to be laid out; every hint is optional (PresentationJsonAdapter).
 */
@JsonClass(generateAdapter = true)
data class Presentation(
    @Json(name = "clipped") val clippedval: Boolean? = null,
    val continuous: Boolean? = null,
    val fit: Fit? = null,
    val orientation: Orientation? = null,
    val overflow: Overflow? = null,
    val spread: Spread? = null,
    val layout: Layout? = null,
)

enum class Fit { @Json(name = "width") Width, @Json(name = "height") Height, @Json(name = "contain") Contain, @Json(name = "cover") Cover }

enum class Orientation { @Json(name = "auto") Auto, @Json(name = "landscape") Landscape, @Json(name = "portrait") Portrait }

enum class Overflow { @Json(name = "auto") Auto, @Json(name = "paginated") Paginated, @Json(name = "scrolled") Scrolled }

enum class Spread { @Json(name = "auto") Auto, @Json(name = "both") Both, @Json(name = "none") None, @Json(name = "landscape") Landscape }

enum class Layout { @Json(name = "fixed") Fixed, @Json(name = "reflowable") Reflowable }
