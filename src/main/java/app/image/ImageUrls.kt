package app.image

import app.article.Article2
import app.theme.ArticleTheme

/** The gallery's article image URLs (app/reader/gallery/ArticlePagerAdapter); app.images.ImageUrls builds them. */
object ImageUrls {
    /** The article image region asked at the given width, in the reader's theme. */
    @JvmStatic
    fun articleImageUrl(theme: ArticleTheme?, image: Article2, width: Int): String =
        app.images.ImageUrls.buildImageUrl(theme, image, width)
}
