package masthead2

import app.articles.AppConfig
import io.reactivex.Single

/**
 * The masthead image requests: the masthead image id as a PNG URL of the given size on the
 * configured image server (the app config's name), once the config is known.
 */
object MastheadImageLoader {

    @JvmStatic
    fun loadImage(width: Int, imageId: String?): Single<String> =
        AppConfig.getInstances().firstOrError().map { config -> config.name + imageId + "?encoding=png&height=" + width }

    /** The white or colour masthead image request by size (MastheadBinder). */
    @JvmStatic
    fun createRequest(size: Int, imageId: String?): Single<String> = loadImage(size, imageId)
}
