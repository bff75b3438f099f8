/*
 * Gives each article item that lacks one a layout hotspot chosen by the collection feed's layout
 * manager, and preloads that layout's image through Glide. call returns the result list the task
 * was built with.
 */
package app.feed4

import app.di5.AppContainer
import app.feed.item.ArticleItem
import app.feed.item.DisplayItem
import media.MediaUrls
import java.util.concurrent.Callable

class ArticleLayoutTask(
    val articles: List<DisplayItem>,
    val layoutManager: CollectionFeed2,
    val result: List<DisplayItem>
) : Callable<List<DisplayItem>> {
    override fun call(): List<DisplayItem> {
        for (item in articles) {
            if (item is ArticleItem) {
                val article = item.article
                // Articles that already carry a hotspotRef keep it; a null fit leaves the article
                // unchanged and preloads nothing.
                if (article.hotspotRef == null) {
                    val ref = layoutManager.mLayoutManager.pickBestFit(
                        article
                    )
                    if (ref != null) {
                        article.hotspotRef = ref
                        com.bumptech.glide.Glide.with(AppContainer.getInstance().context)
                            .load(MediaUrls.forLayout(ref)).preload()
                    }
                }
            }
        }
        return result
    }

}
