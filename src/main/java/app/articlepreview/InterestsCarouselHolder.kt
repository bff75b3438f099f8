/*
 * Hosts the interest carousel. bind stores the action listener and hands the model's list to the
 * carousel's adapter, whose cells call back through that stored listener when tapped. The
 * no-argument bind clears the listener, so taps after that are dropped.
 */
package app.articlepreview

import app.actions.ArticleActionListener
import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import app.feed.item.ArticleListItem
import app.search2.FeedSource
import app.article.ui.PickerSizing
import app.theme.ArticleTheme

class InterestsCarouselHolder(view: View) : ParallaxViewHolder<ArticleListItem>(view) {

    companion object {
        /**
         * Id decides whether two entries are the same item, and name decides whether it must be
         * redrawn. For example, an interest that keeps its id but changes its name is rebound in
         * place.
         */
        @JvmField
        val INTEREST_DIFF_CALLBACK: DiffUtil.ItemCallback<Interest> = object : DiffUtil.ItemCallback<Interest>() {
            // Contents compare by name.
            override fun areContentsTheSame(oldItem: Interest, newItem: Interest): Boolean {
                return oldItem.name == newItem.name
            }

            // Items compare by id.
            override fun areItemsTheSame(oldItem: Interest, newItem: Interest): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }

    /**
     * The carousel's adapter must be a ListAdapter of Interest set before bind runs, or the cast
     * there throws.
     */
    val interestsCarousel: RecyclerView = view.findViewById(R.id.interests_carousel)
    var listener: ArticleActionListener? = null

    override fun bind() {
        listener = null
    }

    override fun bind(
            service: Service,
            model: ArticleListItem,
            listener: ArticleActionListener,
            currentTheme: ArticleTheme?,
            articlePreviewLayoutManager: PickerSizing,
            mode: FeedSource
    ) {
        this.listener = listener
        (interestsCarousel.adapter as ListAdapter<Interest, RecyclerView.ViewHolder>)
            .submitList(model.articles as List<Interest>)
    }
}
