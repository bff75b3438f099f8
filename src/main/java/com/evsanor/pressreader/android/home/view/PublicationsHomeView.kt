/*
 * Shows publications as a home-screen carousel built on PublicationsSectionView. bindItems always
 * hands the items to the superclass with FilterMode.All. When emptyViewEnabled is set, it swaps
 * the recycler for an empty-state view if the list is empty. The adapter it creates, a
 * FeaturedThumbnailAdapter in feed mode, forwards both item actions to this view's listener, and
 * the empty-state button goes to the same listener. Cell size comes from dimension resources
 * picked by whether the configured home is enabled and by singleTitle.
 */
package com.evsanor.pressreader.android.home.view

import android.content.Context
import android.graphics.Point
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import app.di5.AppContainer
import app.home.featured.FeaturedThumbnailAdapter
import app.localstore.NewspaperListAdapter
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.publications.view.PublicationsSectionView

class PublicationsHomeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PublicationsSectionView(context, attrs) {
    var listener: Listener? = null
    /**
     * Read by createAdapter and getCellHeight, so it only changes adapters and heights produced
     * after it is set.
     */
    private var singleTitle = false
    /**
     * While false, bindItems leaves the recycler and empty view visibility as the layout has it,
     * even for an empty list.
     */
    var emptyViewEnabled = false

    override fun getLayoutId() = R.layout.publications_home_carousel_view

    fun setSingleTitle(singleTitle: Boolean) {
        this.singleTitle = singleTitle
    }

    override fun fitSize(width: Int, height: Int) = Point(width, height)

    override fun bindItems(newspapers: List<HubItemView>, baseUrl: String, parcelable: Parcelable?, mode: NewspaperFilter.FilterMode) {
        // The mode argument is not passed on; the superclass always receives FilterMode.All.
        super.bindItems(newspapers, baseUrl, parcelable, NewspaperFilter.FilterMode.All)

        val isEmpty = newspapers.isEmpty()
        if (emptyViewEnabled) {
            // The recycler and the empty view are shown in turn: an empty list hides the recycler
            // and shows the empty view; any items reverse this.
            itemsRecycler.visibility = if (isEmpty) View.GONE else View.VISIBLE
            findViewById<View>(R.id.publications_carousel_empty_view).visibility = if (isEmpty) View.VISIBLE else View.GONE
            if (isEmpty) {
                // The click handler is only attached on an empty bind, and it passes this whole
                // view, not a clicked child, to onSecondaryAction.
                findViewById<View>(R.id.publications_carousel_empty_btn_choose_publications)
                        .setOnClickListener { listener?.onSecondaryAction(this) }
            }
        }
    }

    /**
     * The adapter's listener looks up this view's listener at click time, so a listener replaced
     * after the adapter is created still gets the calls, and a null one drops them.
     */
    override fun createAdapter(baseUrl: String, pageSize: Point, mode: NewspaperFilter.FilterMode): NewspaperListAdapter =
            FeaturedThumbnailAdapter(baseUrl, pageSize, subscription, singleTitle, mode)
                    .apply {
                        inFeed = true
                        listener = object : FeaturedThumbnailAdapter.Listener {
                            override fun onPrimaryAction(view: View) {
                                this@PublicationsHomeView.listener?.onPrimaryAction(view)
                            }

                            override fun onSecondaryAction(view: View) {
                                this@PublicationsHomeView.listener?.onSecondaryAction(view)
                            }
                        }
                    }

    /**
     * With the home enabled the multipub width is used, otherwise the featured width.
     */
    override fun getCellWidth() = context.resources.getDimensionPixelOffset(if (AppContainer.getInstance().appConfiguration.home.enabled) R.dimen.publications_home_cell_width_multipub else R.dimen.publications_featured_cell_width)

    /**
     * With the home enabled the height also depends on singleTitle; otherwise one featured height
     * applies whatever singleTitle is.
     */
    override fun getCellHeight() = if (AppContainer.getInstance().appConfiguration.home.enabled)
        context.resources.getDimensionPixelOffset(if (singleTitle) R.dimen.publications_home_cell_height_singletitle else R.dimen.publications_home_cell_height_multipub)
    else context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_height)

    override fun getCellSpacing() = context.resources.getDimensionPixelOffset(R.dimen.publications_featured_cell_spacing)

    /**
     * Receives the item actions that the adapter forwards and the empty-state button press as a
     * secondary action.
     */
    interface Listener {
        fun onPrimaryAction(view: View)
        fun onSecondaryAction(view: View)
    }
}
