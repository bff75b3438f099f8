package app.callbacks

import app.articles2.ArticleSource
import bookmodel.BookWithContent
import bookdetails.LibraryLoader
import app.callbacks.AccountViewModel
import app.analytics.BrazeAnalytics
import android.content.Context
import android.text.TextUtils
import app.article.Article
import billing.BillingManager
import billing.PurchasesQuery
import app.books2.BookSection
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BooksListViewModel
import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfileTracker
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import comparators.ListComparator
import app.di5.AppContainer
import app.library.LibraryItem
import app.article3.FunctionWrapper
import publications.hub.HubViewModel
import publications.hub.SearchViewModel
import app.reader2.CatalogItemList
import app.reader2.FilterListAdapter
import app.reader2.IssueDateComparator
import app.data.IssueOrTitleComparator
import library.LibraryBookItemHolder
import app.reader2.LibraryGroupItem
import mappers.BookMapper
import app.paymentflow.ui.PaymentState
import app.paymentflow.ui.PremiumLandingState
import app.paymentflow.ui.PremiumLandingViewModel
import publications.ui.PublicationsIssuesFragment
import app.ui2.ErrorResult
import app.ui2.Resource
import state.StateReducer
import java.util.Collections
import java.util.Hashtable
import java.util.LinkedList

// Branches of SwitchFunction's kind switch that no code in this part of the program constructs, kept verbatim.

            0 -> {
                (target as EventViewModel).sendEvent(ViewEvent.Loading(true))
                Unit
            }
            14 -> {
                val bookWithContent = input as BookWithContent
                val licenseSingle = (target as BookLicenseController).checkLicense(bookWithContent, false)
                val selector = SelectorFunction(14, bookWithContent)
                val adapter = RxFunctionAdapter(22, selector)
                io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(licenseSingle, adapter)
            }
            3 -> {
                (target as NewspaperViewModel).loadSubscriptions(null)
                Unit
            }
            // Ignores input and hands back the captured object unchanged.
            4 -> target
            5 -> {
                (target as BrazeAnalytics).refresh()
                Unit
            }
            9 -> {
                val list = input as List<Newspaper>
                // Sorted first, then cut to at most 50, so the 50 kept are the top of the sorted
                // order.
                NewspaperFilters.sortPublicationsWithDefault(list, (target as NewspaperFilter).sort, 2).take(50)
            }
            10 -> {
                val inAppList = input as List<*>
                val builder = i9.k.a_2()
                builder.a = "subs"
                val params = builder.a()
                val billingManager = target as BillingManager
                val query = PurchasesQuery(billingManager, params, inAppList)
                io.reactivex.internal.operators.single.SingleCreate<Any?>(query)
            }
            11 -> {
                val fragment = target as PublicationsIssuesFragment
                fragment.applyCategories(null)
                fragment.refreshContent()
                Unit
            }
            12 -> {
                val e = input as Throwable
                val logger = logging.Logger.Forest
                logger.tag("BooksListViewModel")
                val message = e.message
                logger.e(message ?: "")
                val string = AppContainer.getInstance().appContext
                    .getString(R.string.books_catalog_new_releases_error_message)
                val error = Resource.Error<BookSection>(string, false)
                (target as BooksListViewModel).featuredResult.postValue(error)
                io.reactivex.Single.just(error)
            }
            13 -> buildFilterGroups(input as Resource<*>, target as DownloadedFilterPanelView)
            16 -> {
                val e = input as Throwable
                val loading = PaymentState.Loading(false)
                val viewModel = target as PremiumLandingViewModel
                viewModel.sendEvent(loading)
                // Copies the current state so only the error changes and the other fields are
                // kept.
                viewModel.setState(
                    (viewModel.state.value as PremiumLandingState).copy(actionState = ErrorResult(e))
                )
                Unit
            }
            17 -> {
                val bookId = input as String
                val bookSingle = (target as app.books.library.LibraryDependencies).booksRepository.loadItem(bookId)
                val mapper = BookMapper(3)
                val wrapper = FunctionWrapper(25, mapper)
                io.reactivex.internal.operators.single.SingleResumeNext<Any?>(bookSingle, wrapper)
            }
            20 -> {
                val pair = input as Pair<*, *>
                val transform: (Any?) -> Any? = StateReducer(14, pair)
                val viewModel = target as AccountViewModel
                // Retries until the state is replaced without a concurrent change in between
                do {
                    val stateFlow = viewModel.mutableState
                    val value = stateFlow.value
                } while (!stateFlow.compareAndSet(value, transform.invoke(value) as app.base.viewmodel.ViewState))
                Unit
            }
            21 -> {
                (target as HubViewModel).refresh()
                Unit
            }

    private fun buildFilterGroups(
        myLibraryItems: Resource<*>,
        panelView: DownloadedFilterPanelView
    ): ArrayList<LibraryGroupItem>? {
        // Returns null when the panel has no adapter, and an empty list when the resource carries
        // no data.
        val adapter = panelView.adapter
        val result: ArrayList<LibraryGroupItem>?
        if (adapter != null) {
            val data = myLibraryItems.data as List<*>?
            val items: Collection<LibraryItem>? = data?.filterIsInstance<LibraryItem>()
            val libraryItems = items ?: emptyList()
            result = ArrayList()
            val sorted = ArrayList(libraryItems)
            // Sorted by issue date first so every group built below keeps that order.
            Collections.sort(sorted, IssueDateComparator())
            val groups = Hashtable<String, CatalogItemList>()
            // Items without a parent (or being their own parent) start the groups
            val roots = LinkedList<LibraryItem>()
            for (item in sorted) {
                if (item.parentCid != null && !item.cid.equals(item.parentCid)) {
                    continue
                }
                roots.add(item)
            }
            // Roots are removed from sorted so the next loop sees only child items.
            for (item in roots) {
                sorted.remove(item)
                val cid = item.cid
                var group = groups[cid]
                if (group == null) {
                    group = CatalogItemList()
                    groups[cid] = group
                }
                group.add(LibraryBookItemHolder(item))
            }
            for (item in sorted) {
                val parentCid = item.parentCid
                // Children are grouped under their parent cid even when that parent is not in the
                // list.
                var group = groups[parentCid]
                if (group == null) {
                    group = CatalogItemList()
                    groups[parentCid] = group
                }
                group.add(LibraryBookItemHolder(item))
            }
            val newspapers = Hashtable<String, Newspaper>()
            // The catalog lookup gives each group its Newspaper, used for type and isMyPublication
            // when sectioning.
            if (!groups.isEmpty()) {
                val filter = NewspaperFilters.createFilter()
                filter.cids = ArrayList(groups.keys)
                for (newspaper in AppContainer.getInstance().getCatalog().getNewspapers(filter, null)) {
                    newspapers[newspaper.cid] = newspaper
                }
            }
            // Split every group further by the cid of its items
            val groupLists = ArrayList<CatalogItemList>()
            for (group in groups.values) {
                val byCid = Hashtable<String, CatalogItemList>()
                for (i in 0 until group.size) {
                    val cid = group[i].item.cid
                    if (byCid.containsKey(cid)) {
                        byCid[cid]?.add(group[i])
                    } else {
                        val list = CatalogItemList()
                        list.add(group[i])
                        byCid[cid] = list
                    }
                }
                groupLists.addAll(byCid.values)
            }
            Collections.sort(groupLists, ListComparator(1))
            // One pass per section: my publications, newspapers, magazines, documents, books; the last pass takes the rest
            for (pass in 0 until 5) {
                var index = 0
                var headerSet = false
                // The index only advances on a skip; removeAt shifts the next group into the same
                // index.
                while (index < groupLists.size) {
                    val group = groupLists[index]
                    // Never empty here, since every list in byCid gets one item when it is
                    // created.
                    val first = group[0].item
                    val newspaper = newspapers[first.cid]
                    var type = first.type
                    // The catalog type is only a fallback for items that carry no type of their
                    // own.
                    if (type == null && newspaper != null) {
                        type = newspaper.type
                    }
                    val context: Context = adapter.context
                    val header: String? = when (pass) {
                        0 -> if (newspaper != null && newspaper.isMyPublication) {
                            context.getString(R.string.my_publications)
                        } else {
                            null
                        }
                        1 -> if (Newspaper.Type.Newspaper == type) context.getString(R.string.newspapers) else null
                        2 -> if (Newspaper.Type.Magazine == type) context.getString(R.string.magazines) else null
                        3 -> if (Newspaper.Type.Document == type) context.getString(R.string.hotspot_content) else null
                        else -> if (pass == 4 && Newspaper.Type.Book == type) context.getString(R.string.books) else null
                    }
                    // Passes 0 to 3 leave groups without their section header for later passes;
                    // pass 4 takes every remaining group, with a header only for books.
                    if (pass < 4 && TextUtils.isEmpty(header)) {
                        index++
                        continue
                    }
                    groupLists.removeAt(index)
                    val groupItem = FilterListAdapter.addItem(result, group[0], group, false)
                    // Only the first group placed in a pass carries the section header.
                    if (!headerSet) {
                        groupItem.header = header
                        headerSet = true
                    }
                    if (!group.isEmpty()) {
                        // The leading item is already placed, so only the rest of the group is
                        // ordered by issue or title.
                        Collections.sort(group, IssueOrTitleComparator())
                        // Ends only because addItem takes group[0] out of group; otherwise this
                        // never terminates.
                        while (!group.isEmpty()) {
                            FilterListAdapter.addItem(result, group[0], group, true)
                        }
                    }
                }
            }
            var headerCount = 0
            for (groupItem in result) {
                if (!TextUtils.isEmpty(groupItem.header)) {
                    headerCount++
                }
            }
            // A single header is dropped, since one section needs no heading.
            if (headerCount == 1) {
                for (groupItem in result) {
                    groupItem.header = null
                }
            }
            // With several sections, every entry shows its item title and starts expanded.
            if (headerCount > 1) {
                for (groupItem in result) {
                    groupItem.title = groupItem.item.title
                    groupItem.isCollapsed = false
                }
            }
            // A single entry is returned as an empty list.
            if (result.size == 1) {
                result.clear()
            }
            // Newspapers are looked up again, limited to the current services; entries with no
            // match in them get null.
            if (!groups.isEmpty() && !result.isEmpty()) {
                val services = AppContainer.getInstance().getServiceManager().getServices(false)
                if (!services.isEmpty()) {
                    val filter = NewspaperFilters.createFilter()
                    filter.services = services
                    val cids = ArrayList<String>(result.size)
                    for (groupItem in result) {
                        cids.add(groupItem.item.cid)
                    }
                    filter.cids = cids
                    val byCid = Hashtable<String, Newspaper>(result.size)
                    for (newspaper in AppContainer.getInstance().getCatalog().getNewspapers(filter, null)) {
                        byCid[newspaper.cid] = newspaper
                    }
                    for (groupItem in result) {
                        groupItem.newspaper = byCid[groupItem.item.cid]
                    }
                }
            }
        } else {
            result = null
        }
        return result
    }

// kind 6: built only by app/articles2/ArticleSource.kt (the prepended page of its article list), a class nothing constructs.
            6 -> {
                val list = input as List<Any?>?
                val source = target as ArticleSource
                @Suppress("UNCHECKED_CAST")
                val articles = source.articles as ArrayList<Any?>
                // Throws if the list is null. Prepending shifts every existing article right, so
                // the current index moves by the list size: index 3 with 5 articles prepended
                // becomes 8, keeping the same article current.
                articles.addAll(0, list!!)
                source.position = list.size + source.position
                Unit
            }
