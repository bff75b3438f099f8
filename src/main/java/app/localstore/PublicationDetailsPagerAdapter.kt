/*
 * Supplies up to three pages to a ViewPager: the main issue list, then supplements and editions
 * when enabled at construction. Every page is a PublicationDetailsView, built once on first use,
 * cached and reused when the pager instantiates that position again. The main page is refilled
 * from the newspapers property on each instantiation, while the supplements and editions pages are
 * filled only at creation from the view model's current hubItems and hubNewspapers.
 */
package app.localstore

import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.navigation2.RouterHost
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.pressreader.android.publications.view.PublicationDetailsView
import publications.hub.HubViewModel2

/**
 * context is cast to Context in several places, so the RouterHost passed in must also be a Context
 * or a ClassCastException follows.
 */
class PublicationDetailsPagerAdapter(
        private val context: RouterHost,
        val lifecycleOwner: LifecycleOwner,
        val viewModel: HubViewModel2,
        showSupplements: Boolean,
        showEditions: Boolean
) : PagerAdapter() {
    enum class PagerPage {
        IssueDate,
        SupplementsView,
        EditionsView
    }

    var newspapersView: PublicationDetailsView? = null
    private var supplementsView: PublicationDetailsView? = null
    private var editionsView: PublicationDetailsView? = null

    /**
     * Order is fixed at construction: IssueDate first, then SupplementsView and EditionsView if
     * enabled, so positions map straight into this list.
     */
    val pages = ArrayList<PagerPage>()
    /**
     * Set this before the main page is instantiated; it is applied only when that page is
     * instantiated.
     */
    var newspapers: List<HubItem.Newspaper> = listOf()

    init {
        pages.add(PagerPage.IssueDate)
        if (showSupplements) {
            pages.add(PagerPage.SupplementsView)
        }
        if (showEditions) {
            pages.add(PagerPage.EditionsView)
        }
    }

    /**
     * Only detaches the view; the cached field keeps it, so instantiateItem later re-adds the same
     * instance.
     */
    override fun destroyItem(container: ViewGroup, position: Int, object_: Any) {
        container.removeView(object_ as View)
    }

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence? {
        val resources = (context as Context).resources
        // The first page's title follows the selected newspaper's type, defaulting to newspapers
        // when none is selected or the type is other.
        val resId = when (pages[position]) {
            PagerPage.IssueDate -> {
                when (viewModel.selectedNewspaper.value?.type) {
                    Publication2.PublicationType.Magazine -> R.string.magazines
                    Publication2.PublicationType.Book -> R.string.books
                    else -> R.string.newspapers
                }
            }
            PagerPage.SupplementsView -> R.string.supplements
            PagerPage.EditionsView -> R.string.editions
        }

        return resources.getString(resId)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return when (pages[position]) {
            PagerPage.IssueDate -> {
                if (newspapersView == null) {
                    newspapersView = createPublicationDetailsView()
                }
                newspapersView?.also { view ->
                    view.setNewspapers(newspapers, lifecycleOwner, viewModel, true)
                }
                container.addView(newspapersView)
                newspapersView ?: throw Exception("PublicationDetailsPagerAdapter: publicationDetailsView is null")
            }
            PagerPage.SupplementsView -> {
                // Filled only at creation; if hubItems is null then, this page stays empty when
                // later re-instantiated.
                if (supplementsView == null) {
                    supplementsView = createPublicationDetailsView().also {
                        viewModel.hubItems.value?.apply {
                            it.setNewspapers(this, lifecycleOwner, viewModel, false, false)
                        }
                    }
                }
                container.addView(supplementsView)
                supplementsView ?: throw Exception("PublicationDetailsPagerAdapter: publicationSupplementsView is null")
            }
            PagerPage.EditionsView -> {
                if (editionsView == null) {
                    editionsView = createPublicationDetailsView().also {
                        viewModel.hubNewspapers.value?.apply {
                            it.setNewspapers(this, lifecycleOwner, viewModel, false, true, false, true)
                        }
                    }
                }
                container.addView(editionsView)
                editionsView ?: throw Exception("PublicationDetailsPagerAdapter: publicationEditionsView is null")
            }
        }
    }

    /**
     * instantiateItem returns the view itself as the page key, so identity with that view is the
     * test.
     */
    override fun isViewFromObject(view: View, any: Any): Boolean {
        return view.equals(any)
    }

    /**
     * Applies shared top, bottom and horizontal padding dimensions so all three pages lay out
     * alike.
     */
    private fun createPublicationDetailsView(): PublicationDetailsView {
        return PublicationDetailsView(context as Context).apply publicationDetailsView@{
            context.resources.let {
                setTopOffset(it.getDimensionPixelOffset(R.dimen.publication_details_publications_top_padding))
                setBottomOffset(it.getDimensionPixelOffset(R.dimen.footer_button_container_height))
                setRecyclerHorizontalPaddings(
                        it.getDimension(R.dimen.publication_details_publications_edge_padding).toInt(),
                        it.getDimension(R.dimen.publication_details_publication_cell_spacing).toInt()
                )
            }
        }
    }
}
