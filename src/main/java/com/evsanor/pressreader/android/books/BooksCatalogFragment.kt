/*
 * Shows the books catalog screen. Each time its view is built, it creates a fresh
 * BooksListViewModel in a private ViewModelStore, inflates the layout, and wires the toolbar, the
 * filter view and a vertical list backed by BooksListAdapter. It then observes the view model's
 * LiveData: loaded sections replace the adapter's items, a section from a "See all" click is put
 * in front of them, and the loading view shows only while loading. Clearing the store in
 * onDestroyView ends the view model, so its pending loads stop with the view.
 */
package com.evsanor.pressreader.android.books

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import catalogfilters.CatalogFilterHolder
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.view.PublicationsFilterView
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.view.LoadingStatusView
import app.ui.decor.BottomMarginDecoration
import publications.hub.FilterDataSource
import app.insets.installBottomInsets
import publications.ui.BasePublicationsFragment
import app.ui2.Resource

class BooksCatalogFragment : BasePublicationsFragment() {

    /**
     * Set in onCreateView; reading it earlier throws. BooksListItemListener reaches it, its
     * repository and its disposables through the fragment.
     */
    override lateinit var viewModel: BooksListViewModel

    private var listToolbar: PublicationsListToolbar? = null
    var recyclerView: RecyclerView? = null
    private var loadingStatusView: LoadingStatusView? = null
    /**
     * Holds only the current view's view model; it is replaced in each onCreateView and cleared in
     * onDestroyView.
     */
    private var booksViewModelStore: ViewModelStore? = null

    private val fragmentArguments by lazy { requireArguments() }

    /**
     * Null when the fragment has no arguments or nothing under INITIAL_FILTER; then the toolbar
     * gets no filter, search or back handling.
     */
    private val initialFilter by lazy {
        arguments?.getParcelable<NewspaperFilter>(BasePublicationsFragment.INITIAL_FILTER)
    }

    override val screenName: String
        get() = ""

    val filterViewModel: FilterDataSource
        get() = viewModel

    fun inject() = Unit

    /** The catalog reloads with each new view (see onCreateView), so there is nothing more to refresh. */
    override fun refreshContent() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val component = app.di.InstanceHolder.component
        val appComponent = app.di5.AppComponentHolder.component
        // A new view model is built on every view creation, so its init starts the catalog load
        // again each time; it is cleared in onDestroyView. checkNotNull throws IllegalStateException
        // if the app component returns null.
        val store = ViewModelStore().also { booksViewModelStore = it }
        // A custom factory is needed because BooksListViewModel takes constructor arguments; the
        // repository from the component is cast to CatalogRepository, and a value of another type
        // throws ClassCastException.
        viewModel = ViewModelProvider(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = BooksListViewModel(
                component.booksRepositoryProvider.get() as app.catalog4.CatalogRepository,
                appComponent.imageLoader.get()
            ) as T
        }).get(BooksListViewModel::class.java)
        val view = inflater.inflate(R.layout.books_catalog, container, false)

        CatalogFilterHolder.setFilter(requireActivity(), NewspaperFilters.createBooksFilter(), null)

        listToolbar = view.findViewById(R.id.books_catalog_toolbar)

        initialFilter?.let { filter ->
            listToolbar?.run {
                bindFilter(this@BooksCatalogFragment.viewModel, filter, null)
                setupSearch(filter)
                setOnBackClickListener { close() }
            }
        }

        setToolbar(listToolbar)
        val booksListItemListener = BooksListItemListener(this)

        recyclerView = view.findViewById<RecyclerView>(R.id.books_catalog_recycler_view)?.apply {
            val layoutManager = LinearLayoutManager(context)
            this.layoutManager = layoutManager
            addItemDecoration(BottomMarginDecoration(this@BooksCatalogFragment.resources.getDimensionPixelOffset(R.dimen.publications_section_spacing)))
            adapter = BooksListAdapter(booksListItemListener)
        }

        loadingStatusView = view.findViewById(R.id.books_catalog_loading_status_view)
        setFilterView(view.findViewById<PublicationsFilterView>(R.id.filter_view))

        observeViewModel()

        // Loading shows the status view. Success replaces every row and redraws the whole list.
        // Error only hides the status view and keeps the rows already shown.
        viewModel.itemsWithAggregates.observe(viewLifecycleOwner) { resource ->
            loadingStatusView?.isVisible = resource is Resource.Loading<*>
            if (resource is Resource.Success) {
                (recyclerView?.adapter as? BooksListAdapter)?.run {
                    items = resource.data.list
                    notifyDataSetChanged()
                }
            }
        }

        // Each emission adds one more row at the top, so two "See all" results give two extra
        // rows; the section comes from BooksListItemListener.onSeeAllClick.
        viewModel.dalraVanBanner.observe(viewLifecycleOwner) { item ->
            (recyclerView?.adapter as? BooksListAdapter)?.run {
                items = listOf(item) + items
                notifyItemInserted(0)
            }
        }

        // Redraws every row whenever this LiveData emits; the emitted value itself is not read.
        viewModel.featuredResult.observe(viewLifecycleOwner) {
            recyclerView?.adapter?.notifyDataSetChanged()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        installBottomInsets(1, view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the store runs the view model's onCleared, which disposes its Rx subscriptions;
        // the null lets the next onCreateView start with a new store.
        booksViewModelStore?.clear()
        booksViewModelStore = null
    }
}
