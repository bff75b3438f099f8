package app.articlepreview

import android.view.View
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.articles.CommentFilterData
import app.feed.item.DownloadItem
import app.search2.FeedSource
import app.theme.ArticleTheme
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service

/**
 * Holder of a shared page set row (feed type 8, a DownloadItem): keeps the page set it shows; the
 * image container is its status view.
 */
class PageSetViewHolder(itemView: View) : ParallaxViewHolder<DownloadItem>(itemView) {
    @JvmField
    val statusView: View = itemView.findViewById(R.id.image_container)

    @JvmField
    var pageSet: CommentFilterData? = null

    override fun bind(
        service: Service,
        item: DownloadItem,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        articlePreviewLayoutManager: PickerSizing,
        mode: FeedSource
    ) {
        pageSet = item.bookmark
    }
}
