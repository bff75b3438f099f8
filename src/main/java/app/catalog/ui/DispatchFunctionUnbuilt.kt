package app.catalog.ui

import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import app.adapters.FlatMapAdapter
import app.adapters.MapFunctionAdapter
import app.analytics.BrazeAnalytics
import app.books.listeners.BooksStateHandler
import app.books.listeners.ListMerger
import app.books2.BookAccessState
import app.books2.BookItem
import app.callbacks.PredicateAdapter
import app.callbacks.ReduceAdapter
import app.callbacks.ReduceLambda
import app.callbacks.SingleMapperAdapter
import app.callbacks.ViewCallbackRouter
import catalog6.PublicationApi
import app.categories.CategorySearch
import app.contributors.ContributorSearch
import app.di5.AppContainer
import app.events.ServiceFlagPair
import app.filters.BoundFilterLambda
import app.filters.FilterLambda
import app.filters.MergeLambda
import app.fragments.MyLibraryFragment
import app.functions.ReduceFunctionAdapter
import app.handlers.ErrorConsumer
import app.handlers.SeriesMapper
import app.layout2.SearchLayoutBinding
import app.library4.IssueDownloadState
import app.loading.LoadingIndicator
import app.mylibrary.ModeOption
import app.observers.ErrorCallback
import app.observers.SuccessCallback
import app.popup.ViewActionListener
import app.radio2.RadioPlayerViewModel
import app.reader.BookReaderViewModel
import app.repository.InterestsManager
import app.series.SeriesResultMapper
import app.zippers.ZipFunctionAdapter
import bookdata.BookHighlights
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BookDetailsJob
import com.evsanor.pressreader.android.books.BookDetailsViewModel
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileActionHandler
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.mylibrary.DownloadedView
import library.LibraryBookItem
import publications.ui.SearchFragment

// Branches of DispatchFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 2, 3, 4, 5, 6, 7, 8, 10, 13

            1 -> {
                val mode = (input as ModeOption).mode
                val fragment = target as MyLibraryFragment
                val editor = AppContainer.getInstance().getUserSettings().preferences.edit()
                // The mode is saved before the view check, so the preference changes even when the
                // fragment has no view.
                editor.putString(fragment.modePrefKey, mode.name).apply()
                // This is null when the fragment has no arguments or no "cid" entry.
                fragment.viewModel.query = fragment.arguments?.getString("cid")
                val view = fragment.view
                // Without a view, only the preference and the query are updated.
                if (view != null) {
                    view.findViewById<ImageView>(R.id.menu).setOnClickListener(ViewActionListener(1, view, fragment))
                    val downloadsView = view.findViewById<DownloadedView>(R.id.downloads_view)
                    downloadsView.bind(fragment.viewModel, mode, fragment.downloadsListener)
                }
                Unit
            }
            2 -> {
                val highlights = input as BookHighlights?
                val reader = target as BookReaderViewModel
                // The input must not be null; the !! throws on null.
                reader.state = reader.state.copy(highlights = highlights!!)
                Unit
            }
            3 -> {
                val newInterests = input as List<*>
                (target as InterestsManager).interests.addAll(newInterests)
                // The same list that was appended is returned, so the next stage receives it
                // unchanged.
                newInterests
            }
            4 -> {
                // The throwable's value is ignored; any error, or null, just runs the target.
                input as Throwable?
                (target as Runnable).run()
                Unit
            }
            5 -> {
                input as ServiceFlagPair?
                (target as BrazeAnalytics).syncLinkedServices()
                Unit
            }
            6 -> {
                (target as LoadingIndicator.Callbacks.ShowAction).invoke()
            }
            7 -> {
                // Only whether the input is null matters; true and false behave the same.
                if (input as Boolean? != null) {
                    val fragment = target as SearchFragment
                    (fragment.getBinding() as SearchLayoutBinding).searchView.clear()
                    fragment.viewModel.searchClosed.k(null)
                }
                Unit
            }
            8 -> {
                input as Long?
                val radioPlayerViewModel = target as RadioPlayerViewModel
                // The input is ignored; the article playing at this moment is recorded as the
                // stopped one.
                radioPlayerViewModel.stoppedArticleId = radioPlayerViewModel.articleId
                Unit
            }
            10 -> {
                val pair = input as Pair<*, *>
                val book = pair.component1() as BookItem
                val accessState = pair.component2() as BookAccessState
                // The key is "book_id_" plus the cid, for example cid "abc" gives "book_id_abc".
                // The as? yields null when there is no item or the item is of another type.
                val libraryBook = AppContainer.getInstance().getUserProvider().getItem("book_id_" + book.getCid()) as? LibraryBookItem
                val viewModel = target as BookDetailsViewModel
                val bookDetails = viewModel.bookDetails
                val stateHandler = BooksStateHandler(viewModel, book)
                val disposables = viewModel.disposables
                val catalog = viewModel.booksRepository
                val downloadState = IssueDownloadState(book, disposables, catalog, stateHandler)
                val stateUpdates = downloadState.states.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val stateObserver = io.reactivex.internal.observers.LambdaObserver(ViewCallbackRouter(19, DispatchCallback(9, viewModel)), io.reactivex.internal.functions.Functions.ERROR_CONSUMER, io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.functions.Functions.emptyConsumer())
                stateUpdates.subscribe(stateObserver)
                // The observer is added to the view model's disposables so it is disposed together
                // with the others.
                disposables.add(stateObserver)
                // Details are published first. moreBooks is then set to Loading before the
                // related-book searches are built.
                bookDetails.setValue(Resource.Success(BookDetailsViewModel.BookDetails(book, libraryBook, downloadState, accessState, null), false))
                viewModel.analyticsService.logBookDetails(book.getBookId(), book.getAuthorName(), book.getTitle() ?: "")
                viewModel.moreBooks.setValue(Resource.Loading(3, null))
                val series = book.getSeries()?.let { (it).firstOrNull() }
                val empty = emptyList<Any?>()

                // Other books of the same series, or an empty list when the book has none
                val seriesBooks = if (series == null) {
                    io.reactivex.Single.just(empty)
                } else {
                    val options = NewspaperFilter.Options(NewspaperFilter.Options.Mode.ALL, seriesId = series.getId())
                    val filter = NewspaperFilters.create(series.getTitle(), options)
                    val results = catalog.searchCatalog(null, 20, filter)
                    val mapped = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(results, MapFunctionAdapter(18, BoundFilterLambda(5, book)))
                    val filtered = n10.f_2(mapped, PredicateAdapter(19, FilterLambda(7)))
                    val single = n10.w_2(filtered)
                    val withSeries = io.reactivex.internal.operators.single.SingleMap<Any?, Any?>(single, SeriesMapper(18, SeriesResultMapper(2, series, filter)))
                    val fallback = io.reactivex.Single.just(empty)
                    io.reactivex.internal.operators.single.SingleResumeNext<Any?>(withSeries, io.reactivex.internal.functions.Functions.justFunction(fallback))
                }

                // Only visible contributors are searched. A null list is treated as empty, and an
                // empty list skips the search.
                val contributors = book.getContributors()?.filter { it.isVisible() } ?: empty
                val contributorBooks = if (!contributors.isEmpty()) {
                    val source = io.reactivex.Observable.fromIterable(contributors)
                    val searches = source.g(FlatMapAdapter(16, ContributorSearch(2, viewModel, book)))
                    p10.n_2(searches, ReduceAdapter(20, ReduceLambda(4))).o()
                } else {
                    io.reactivex.Single.just(empty)
                }

                // Categories without a hash or a name are dropped before searching.
                val categories = book.getCategories()?.filter { it.getCategoryHash() != null && it.getName() != null } ?: empty
                val categoryBooks = if (!categories.isEmpty()) {
                    val source = io.reactivex.Observable.fromIterable(categories)
                    val searches = source.g(SingleMapperAdapter(19, CategorySearch(4, viewModel, book)))
                    p10.n_2(searches, ReduceFunctionAdapter(17, MergeLambda(3))).o()
                } else {
                    io.reactivex.Single.just(empty)
                }

                val merger = ListMerger()
                // Series, contributor and category results go into ListMerger together to form the
                // moreBooks result.
                val moreBooks = io.reactivex.Single.zip(seriesBooks, contributorBooks, categoryBooks, ZipFunctionAdapter(17, merger))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val moreBooksObserver = io.reactivex.internal.observers.ConsumerSingleObserver<Any?>(
                    com.facebook.login.widget.ForwardingLambda(25, SuccessCallback(8, viewModel)),
                    ErrorConsumer(19, ErrorCallback(10, viewModel))
                )
                moreBooks.subscribe(moreBooksObserver)
                // This observer is registered like the state observer, so both are disposed
                // together.
                disposables.add(moreBooksObserver)
                // BookDetailsJob starts only after both observers are registered.
                ic.b_2.p(viewModel.viewModelScope, a60.b_2.c, null, BookDetailsJob(viewModel, null), 2)
                Unit
            }
            13 -> {
                val json = input as JsonElement
                val publicationApi = target as PublicationApi
                val handler = ProfileActionHandler(14, publicationApi)
                // Only the "recommendedPublications" entry of the JSON is parsed.
                PublicationApi.parsePublicationList(json, "recommendedPublications", handler)
            }

            0 -> {
                val category = input as PublicationCategoryType
                val viewModel = (target as BooksFragment).viewModel
                // Only a BooksCategory passes this cast; any other PublicationCategoryType subtype
                // throws here.
                val books = viewModel.booksInteractor.repository.observePublications(category as PublicationCategoryType.BooksCategory)
                BookListFlow(books, viewModel, 0)
            }
