/*
 * Loads one book for the details screen, publishes it as Resource states in bookDetails and then
 * merges co-branding configuration into that same value. loadBook fetches on the RxJava io
 * scheduler, builds BookDetails there and delivers it on the main thread. A successful load starts
 * loadDalraVan, which rewrites bookDetails each time a configuration is emitted. RxJava
 * subscriptions are kept in disposables and disposed in onCleared, while the configuration
 * collection runs in viewModelScope and stops with it.
 */
package com.evsanor.pressreader.android.books

import app.analytics3.AnalyticsListener
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bookmodel.Book
import bookmodel.BookContentAvailability
import bookmodel.BookListItem
import config.DalraVanConfiguration
import app.library4.IssueDownloadState as DownloadProgressViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import library.LibraryBookItem
import reader.OpenBookHelper
import app.catalog4.CatalogRepository as BooksRepository
import app.ui2.Resource
import co.DalraVanUseCases as CoBrandingUseCases

class BookDetailsViewModel(
    val booksRepository: BooksRepository,
    val openBookHelper: OpenBookHelper,
    val analyticsService: AnalyticsListener,
    val getDalraVanUseCases: CoBrandingUseCases,
) : ViewModel() {

    val disposables = io.reactivex.disposables.CompositeDisposable()

    val bookDetails = MutableLiveData<Resource<BookDetails>>()
    val moreBooks = MutableLiveData<Resource<List<BookListItem>>>()
    val dalraVanState = MutableLiveData<DownloadProgressViewModel.State>()

    /**
     * Holds the running configuration collection so that a new loadDalraVan call can cancel the
     * previous one.
     */
    private var dalraVanJob: kotlinx.coroutines.Job? = null

    /** A more-books row's "see all": the row's full section replaces it in moreBooks. */
    fun onSeeAllClick(section: BookListItem) {
        // The query runs on the io scheduler and its result is handled on the main thread. Errors
        // are only logged.
        val disposable = booksRepository.observeQuery(section)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ full -> app.repository.DispatchFunction(6, this, section).invoke(full) }, { error ->
                logging.Logger.tree.error(error as Throwable)
            })
        // Keeping the subscription here ties it to the view model, so onCleared disposes it.
        disposables.add(disposable)
    }

    override fun onCleared() {
        disposables.clear()
    }

    fun loadBook(bookId: String) {
        // postValue is used because it can be called from any thread; the value reaches observers
        // later on the main thread.
        bookDetails.postValue(Resource.Loading())
        // The library item and co-branding start as null. Co-branding is filled in later by
        // loadDalraVan.
        val single = io.reactivex.internal.operators.single.SingleMap<Book, BookDetails>(booksRepository.loadItem(bookId)) { book ->
            BookDetails(
                book,
                null,
                openBookHelper.getDownloadProgress(book),
                openBookHelper.getContentAvailability(book),
                null
            )
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // Both callbacks run on the main thread through observeOn, so they can assign value
        // directly. An error without a message becomes Resource.Error with an empty string.
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<BookDetails>(
            { details ->
                bookDetails.value = Resource.Success(details, false)
                loadDalraVan()
            },
            { error ->
                bookDetails.value = Resource.Error(error.message.orEmpty())
            }
        )
        single.subscribe(observer)
        // The observer is itself a Disposable, so onCleared cancels a load that is still in
        // flight.
        disposables.add(observer)
    }

    /**
     * collectLatest cancels handling of an older emission when a newer configuration arrives.
     * Emissions are skipped until bookDetails holds data.
     */
    fun loadDalraVan() =
        viewModelScope.launch {
            getDalraVanUseCases.getConfiguration().collectLatest { result ->
                val bookDetails = bookDetails.value?.data ?: return@collectLatest

                // A failed result gives a null config, which clears any co-branding set earlier. A
                // config with null colors becomes an empty list.
                val config = result.getOrNull()
                val configItem = config?.let {
                    DalraVanConfiguration(
                        it.colors ?: emptyList(),
                        it.colorAngle,
                        it.textColor,
                        it.logoSvg,
                        it.bannerText,
                    )
                }

                val updatedDetails = bookDetails.book

                // Every other field is copied from the current value, so only the co-branding part
                // changes. Each emission republishes the whole Resource.Success, and the fragment
                // rebinds the screen for it.
                this@BookDetailsViewModel.bookDetails.value = Resource.Success(
                    BookDetails(
                        book = updatedDetails,
                        myLibraryBookItem = bookDetails.myLibraryBookItem,
                        downloadProgressVM = bookDetails.downloadProgressVM,
                        contentAvailability = bookDetails.contentAvailability,
                        dalraVanConfigurationItem = configItem
                    ),
                    false
                )
            }
        }.also {
            // The new job is already launched when the old one is cancelled, so at most one
            // collection is kept in dalraVanJob.
            dalraVanJob?.cancel()
            dalraVanJob = it
        }

    /**
     * loadBook always starts with myLibraryBookItem and dalraVanConfigurationItem set to null.
     * loadDalraVan keeps the library item and replaces only the configuration.
     */
    data class BookDetails(
        val book: Book,
        val myLibraryBookItem: LibraryBookItem?,
        val downloadProgressVM: DownloadProgressViewModel,
        val contentAvailability: BookContentAvailability,
        val dalraVanConfigurationItem: DalraVanConfiguration?
    )
}
