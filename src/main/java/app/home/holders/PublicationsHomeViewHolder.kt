/*
 * Binds an ad item's publication data into the PublicationsHomeView that the holder wraps. It
 * passes along the title mode, the filter, the publications and the thumbnail. A saved view state
 * is handed back to the view only when the same data, judged by hashCode, is bound again.
 * Different data clears the saved state so that it cannot be restored onto the wrong list.
 */
package app.home.holders

import android.os.Parcelable
import android.view.View
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.publications.model.toHubItemViewPublications
import app.actions.ArticleActionListener
import app.article.ui.PickerSizing
import app.theme.ArticleTheme
import app.feed.item.AdItem
import app.articlepreview.ParallaxViewHolder
import app.publicationdata.PublicationData
import app.search2.FeedSource

class PublicationsHomeViewHolder(view: View) :
    ParallaxViewHolder<AdItem>(view) {

    /**
     * Restored only if lastHashCode matches the hash of the data being bound, and cleared
     * otherwise.
     */
    var savedState: Parcelable? = null
    /**
     * Starts at 0, so on the first bind savedState is reused only if the data's hash happens to be
     * 0.
     */
    private var lastHashCode: Int = 0

    override fun bind() {
    }

    override fun bindArticle(
        service: Service,
        model: AdItem,
        listener: ArticleActionListener,
        theme: ArticleTheme?,
        pickerSizing: PickerSizing,
        mode: FeedSource
    ) {
        // This assumes the holder was built with a PublicationsHomeView as its itemView; any other
        // view makes the cast throw.
        with(itemView as PublicationsHomeView) {
            val ad: PublicationData = model.ad
            setSingleTitle(ad.isSingleTitle)
            idObject = ad.filter

            val hash = ad.hashCode()
            // For example, binding data with hash 42 twice in a row passes savedState back on the
            // second bind. Switching to data with hash 7 sets savedState to null and binds with no
            // state.
            val state = if (lastHashCode == hash) savedState else {
                savedState = null
                null
            }
            // Issues take priority, and newspapers are used only when the issue list is empty.
            val publications = ad.issues.takeIf { it.isNotEmpty() } ?: ad.newspapers
            bindItems(
                publications.toHubItemViewPublications(),
                ad.thumbnailUrl?: "",
                state,
                NewspaperFilter.FilterMode.All
            )
            lastHashCode = hash
        }
    }
}
