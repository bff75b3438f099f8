/*
 * Builds one full-size page per search section and feeds each page the shared SearchViewModel
 * under the adapter's lifecycle owner. The sections TreeSet decides which pages exist and in what
 * order. Because it holds enum values, it is ordered by declaration (All, Publications, Books,
 * Articles, Interests), not by insertion, and getItemViewType uses the ordinal as the view type.
 * onCreateViewHolder maps that ordinal back to a result view, and onBindViewHolder wires the view
 * by its class.
 */
package com.evsanor.pressreader.android.publications.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.publications.view.SearchResultsBooksView
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import com.evsanor.pressreader.android.publications.view.SearchResultsPublicationsView
import app.navigation2.RouterHost as ActivityHost
import `is`.BooksLayoutHandler
import app.reader2.BookLicenseController
import app.reader2.PublicationsLambda
import com.evsanor.pressreader.android.publications.adapter.InterestsPageBinder as ReadingPositionSaver
import app.catalog4.CatalogRepository
import publications.hub.SearchViewModel
import app.arguments.doOnLaidOut
import java.lang.ref.WeakReference
import java.util.TreeSet

class SearchPagerAdapter(
    private val context: ActivityHost,
    private val routerFragment: RouterFragment,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: SearchViewModel,
    private val searchPagerSeeAllListener: ArticleActionListener,
    showAll: Boolean,
    showPublications: Boolean,
    showInterests: Boolean,
    private val showBooks: Boolean,
    private val openBookHelper: BookLicenseController,
    private val booksRepository: CatalogRepository
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val ready = true
    /** The activity the pages are built in (the tab titles read its resources). */
    val host: ActivityHost get() = context
    /**
     * Articles is always present; the others depend on the constructor flags. Example: showAll
     * false, showPublications true, showInterests false and showBooks true give [Publications,
     * Books, Articles], so position 1 is Books with view type 2.
     */
    val sections = TreeSet<SearchSection>()

    init {
        if (showAll) {
            sections.add(SearchSection.All)
        }
        if (showPublications) {
            sections.add(SearchSection.Publications)
        }
        sections.add(SearchSection.Articles)
        if (showInterests) {
            sections.add(SearchSection.Interests)
        }
        if (showBooks) {
            sections.add(SearchSection.Books)
        }
        // Any change to the source list rebinds every page.
        viewModel.sourceLiveData.observe(lifecycleOwner, Observer {
            notifyDataSetChanged()
        })
        if (showPublications) {
            viewModel.mergedSourceLiveData.observe(lifecycleOwner, Observer { list ->
                updateSections(list, SearchSection.Publications)
            })
        }
        if (showInterests) {
            viewModel.suggestionsLiveData.observe(lifecycleOwner, Observer { list ->
                updateSections(list, SearchSection.Interests)
            })
        }
        if (showBooks) {
            viewModel.booksLiveData.observe(lifecycleOwner, Observer { list ->
                updateSections(list, SearchSection.Books)
            })
        }
    }

    fun updateSections(source: Any?, section: SearchSection) {
        if (ready) return
        // The sources hand a Resource of the section's items (or the items themselves).
        @Suppress("UNCHECKED_CAST")
        val list = ((source as? app.ui2.Resource<*>)?.data ?: source) as? List<Any>

        when {
            !list.isNullOrEmpty() && !sections.contains(section) -> {
                sections.add(section)
                notifyItemInserted(sections.indexOf(section))
            }

            list.isNullOrEmpty() && viewModel.newspapersFilterLiveData.value != section -> {
                val position = sections.indexOf(section)
                if (position >= 0) {
                    sections.remove(section)
                    notifyItemRemoved(position)
                }
            }
        }
    }

    override fun getItemCount(): Int = sections.size

    /**
     * Copies the set into a list on each call in order to index it, since TreeSet has no
     * positional access.
     */
    override fun getItemViewType(position: Int): Int = sections.toList()[position].ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val owner = lifecycleOwner
        val model: SearchViewModel = viewModel
        when (view) {
            is SearchResultsPublicationsView -> {
                // The view gets only a weak reference to the model, so it does not hold the model
                // in memory by itself.
                view.stateRef = WeakReference(model)
                // fails early when the items recycler has not been set up yet
                view.itemsRecycler.adapter
                doOnLaidOut(
                    view,
                    PublicationsLambda(
                        view,
                        owner,
                        model,
                        1
                    )
                )
            }

            is SearchResultsArticlesView -> {
                // The same articles view backs both the All and the Articles page.
                view.setup(owner, model, searchPagerSeeAllListener, showBooks)
            }

            is SearchResultsInterestsView -> {
                doOnLaidOut(
                    view,
                    ReadingPositionSaver(
                        view,
                        owner,
                        model,
                        1
                    )
                )
            }

            is SearchResultsBooksView -> {
                view.viewModelRef = WeakReference(model)
                // fails early when the items recycler has not been set up yet
                view.itemsRecycler.adapter
                doOnLaidOut(
                    view,
                    BooksLayoutHandler(
                        view,
                        owner,
                        model,
                        1
                    )
                )
            }

            else -> {
                // Any other view, including the plain fallback view from onCreateViewHolder, is
                // only logged and left unbound.
                logging.Logger.tag("SearchPagerAdapter")
                logging.Logger.e("Bind unknown view type: " + view.javaClass.simpleName)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The branches compare against each section's ordinal, which is the value getItemViewType
        // returns.
        val view: View = when (viewType) {
            SearchSection.Publications.ordinal -> {
                // The host is cast to Context here, so it must also be a Context, or creation
                // throws ClassCastException.
                SearchResultsPublicationsView(context as Context).apply {
                    setBottomOffset(
                        context.resources.getDimensionPixelOffset(R.dimen.footer_button_container_height)
                    )
                }
            }

            SearchSection.All.ordinal -> {
                // The All and Articles pages differ only in showingAllResults, which is set once
                // here when the view is created.
                SearchResultsArticlesView(context).apply {
                    showingAllResults = true
                    currentRouterFragment = this@SearchPagerAdapter.routerFragment
                }
            }

            SearchSection.Articles.ordinal -> {
                SearchResultsArticlesView(context).apply {
                    showingAllResults = false
                    currentRouterFragment = this@SearchPagerAdapter.routerFragment
                }
            }

            SearchSection.Interests.ordinal -> {
                SearchResultsInterestsView(context)
            }

            SearchSection.Books.ordinal -> {
                SearchResultsBooksView(context as Context, openBookHelper, booksRepository).apply {
                    // Books pages get both a top and a bottom offset; publications pages get only
                    // the bottom one.
                    setTopOffset(context.resources.getDimensionPixelOffset(R.dimen.publications_start_section_spacing))
                    setBottomOffset(context.resources.getDimensionPixelOffset(R.dimen.footer_button_container_height))
                }
            }

            else -> {
                logging.Logger.tag("SearchPagerAdapter")
                logging.Logger.e("Create unknown view type: $viewType")
                // An unknown type still gets a holder with an empty view, so creation never
                // returns null. Binding then only logs it.
                View(parent.context)
            }
        }

        // Every page fills its parent in both directions, whatever layout params its view class
        // would otherwise have.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        return SearchPagerViewHolder(view)
    }

    /**
     * Declaration order sets both the page order in sections and the view type numbers, so
     * reordering or inserting entries changes both.
     */
    enum class SearchSection {
        All,
        Publications,
        Books,
        Articles,
        Interests
    }
}
