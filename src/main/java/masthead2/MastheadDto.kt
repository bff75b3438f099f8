package masthead2

import app.articles.AppConfig
import com.google.gson.annotations.SerializedName
import io.reactivex.Single

/**
 * Every field defaults to null, so keys missing from the JSON stay null.
 */
data class MastheadDto(
    @field:SerializedName("ColorImageId") val colorImageId: String? = null,
    @field:SerializedName("WhiteImageId") val whiteImageId: String? = null,
    @field:SerializedName("Width") val width: Int? = null,
    @field:SerializedName("Height") val height: Int? = null
) {

    companion object {
        /**
         * The masthead image [imageId] as a PNG URL of the given size on the configured image
         * server (the app config's name), once the config is known.
         */
        @JvmStatic
        fun loadImage(width: Int, imageId: String?): Single<String> =
            AppConfig.getInstances().firstOrError().map { config -> config.name + imageId + "?encoding=png&height=" + width }
    }

    /** The masthead image request by size (MastheadBinder asks for the white or colour image). */
    object ImageLoader {
        @JvmStatic
        fun createRequest(size: Int, imageId: String?): Single<String> = loadImage(size, imageId)
    }
}
