/*
 * Builds the recycler view holder for a feed view type. Type 1 is delegated to
 * SectionHeaderHolder.Factory, 8 gets a page-set holder, and 104 gets a SingleArticleBrazeHolder
 * on the one-image bookmark layout. Types 2, 101, 102, 103, 105 and 106 get a
 * SingleArticleBrazeHolder on the plain bookmark layout. Every other type goes to the FeedUtils
 * implementation.
 */
package app.articlepreview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.article.actions.SingleArticleBrazeHolder
import com.evsanor.pressreader.android.R
import app.feed2.FeedUtils

class ArticleViewHolderFactory : FeedUtils() {

    override fun createViewHolder(parent: ViewGroup, viewType: Int): ParallaxViewHolder<*> {
        if (viewType == 1) {
            return SectionHeaderHolder.Factory.create(parent)
        }

        if (viewType == 8) {
            val view = LayoutInflater.from(parent?.context)
                .inflate(R.layout.article_flow_bookmarks_page_set_item_view, parent, false)
            return PageSetViewHolder(view!!)
        }

        // Any type other than 2 either returns inside this when or, in the empty branch, drops out
        // to the shared plain layout inflated at the end.
        if (viewType != 2) {
            when (viewType) {
                // These types share the plain bookmark item layout below
                101, 102, 103, 105, 106 -> {
                }
                104 -> {
                    val view = LayoutInflater.from(parent?.context)
                        .inflate(R.layout.article_native_bookmarks_one_image_item_view, parent, false)
                    val holder = SingleArticleBrazeHolder(view!!)
                    // Fails early when the layout has no image container
                    val imageContainer: View = view.findViewById(R.id.image_container)
                    return holder
                }
                else -> return super.createViewHolder(parent, viewType)
            }
        }

        // Inflating with attachToRoot false gives the view the parent's layout params without
        // adding it, so the recycler can attach it itself.
        val view = LayoutInflater.from(parent?.context)
            .inflate(R.layout.article_native_bookmarks_item_view, parent, false)
        return SingleArticleBrazeHolder(view!!)
    }
}
