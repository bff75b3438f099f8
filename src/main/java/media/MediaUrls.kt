package media

import app.article.Article2
import app.images.ImageUrls

/** Image addresses the feeds fetch ahead of showing them. */
object MediaUrls {

    /**
     * The picture of an article's chosen layout region, as the feed cards request it (the 800 px
     * wide image of ArticleViewHelper), so a preload fills the cache for the card.
     */
    @JvmStatic
    fun forLayout(layout: Article2): String = ImageUrls.buildImageUrl(null, layout, 800)
}
