package app.images

import app.article.Article2
import app.theme.ArticleTheme
import app.thumbnail.GlideAppModule

/** The URLs an article's image region is loaded from (the image server's region links). */
object ImageUrls {
    /** The region's image asked at the given width. */
    @JvmStatic
    fun buildImageUrl(theme: ArticleTheme?, image: Article2, width: Int): String =
        GlideAppModule.scaledImageUrl(theme, image, width)

    /** The region's image at the server's own size, shown while the wider one loads. */
    @JvmStatic
    fun buildThumbnailUrl(theme: ArticleTheme?, image: Article2): String? =
        GlideAppModule.imageUrl(theme, image)

    /** The region's thumbnail as the profile feed preloads it (no theme). */
    @JvmStatic
    fun thumbnailUrl(image: Article2): String? = buildThumbnailUrl(null, image)
}
