/*
 * Builds the view holders for the home screen's own rows and leaves every other view type to
 * `FeedUtils.createViewHolder`. Type 16 is a publications carousel with its empty view enabled,
 * and its `HomeListener` turns the empty state's secondary action into a refresh on the shared
 * `ArticleActionListener`. Type 17 holds banners, type 23 holds a categories section inflated from
 * a layout, and type 15 holds a section header.
 */
package app.callbacks6

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.actions.ArticleActionListener
import app.articlepreview.SectionHeaderHolder as ArticleTextViewHolder
import app.articlepreview.SectionHeaderHolder
import app.articlepreview.ParallaxViewHolder
import app.feed2.FeedUtils
import app.home.holders.BannersViewHolder
import app.home.holders.CategoriesViewHolder
import app.home.holders.PublicationsHomeViewHolder
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.home.view.PublicationsHomeView
import com.evsanor.pressreader.android.publications.view.BannersView
import com.evsanor.pressreader.android.publications.view.CategoriesView

class HomeAdapter(
    val listener: ArticleActionListener
) : FeedUtils() {
    override fun createViewHolder(
        parent: ViewGroup, viewType: Int
    ): ParallaxViewHolder<*> = when (viewType) {
        16 -> {
            val view =
                PublicationsHomeView(parent!!.context, null)
            view.emptyViewEnabled = true
            view.listener = HomeListener(listener)
            // The elevation scales with density: at a scaled density of 3 it becomes 6 pixels.
            view.elevation = 2 * DeviceInfo.scaledDensity
            PublicationsHomeViewHolder(view)
        }

        17 ->
            BannersViewHolder(BannersView(parent!!.context, null))

        23 -> {
            // With `attachToRoot` set to false, the inflated view takes the parent's layout params
            // but is not added to it, and the call returns that view rather than the parent.
            val view =
                LayoutInflater.from(parent!!.context)
                    .inflate(
                        R.layout.publications_section,
                        parent,
                        false,
                    )
            // The layout must contain a `categories_view` that is a `CategoriesView`; otherwise
            // the cast throws when the holder is created.
            CategoriesViewHolder(
                view,
                view.findViewById<View>(R.id.categories_view) as CategoriesView,
            )
        }

        // Section headers are inflated the same way, without being attached to the parent.
        15 ->
            SectionHeaderHolder(
                LayoutInflater.from(parent!!.context)
                    .inflate(
                        R.layout.section_header,
                        parent,
                        false,
                    ),
            )

        else -> super.createViewHolder(parent, viewType)
    }

    /**
     * Refreshes on the secondary action (the empty carousel's button); the primary action does nothing.
     */
    class HomeListener(val listener: ArticleActionListener) : PublicationsHomeView.Listener {
        override fun onPrimaryAction(v: View) {
        }

        /**
         * Each press asks the listener for a full refresh.
         */
        override fun onSecondaryAction(v: View) {
            listener.onRefresh()
        }
    }
}
