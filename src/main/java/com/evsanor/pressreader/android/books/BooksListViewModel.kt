/*
 * Loads the books catalog home with four Rx requests run together: featured, new-release and
 * just-added books, 20 each, plus page info. They are zipped into one list of sections with
 * aggregates. Progress and results go out through itemsWithAggregates as Loading, Success or
 * Error. A Success then waits on the banner configuration flow, and every emission of that flow
 * republishes the list with or without a banner section at its head. The load starts in init, so
 * each new instance loads again; all Rx work sits in disposables, which onCleared disposes.
 */
package com.evsanor.pressreader.android.books

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog4.CatalogRepository
import app.books2.BookSection
import app.books2.BooksAggregates
import app.books.listeners.ResultCombiner
import co.DalraVanUseCases
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import config.DalraVanConfiguration
import publications.hub.FilterDataSource.FilterData
import publications.hub.FilterDataSource
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui2.Resource

class BooksListViewModel(
    val booksRepository: CatalogRepository,
    private val dalraVanRepository: DalraVanUseCases
) : ViewModel(), FilterDataSource {

    override val filterData = MutableLiveData<FilterData>()

    override val stateLiveData = MutableLiveData<catalog.filter.FilterItem?>()
    /**
     * Shared with BooksListItemListener, which adds its "See all" subscriptions here so onCleared
     * stops them too.
     */
    val disposables = CompositeDisposable()

    val featuredResult = MutableLiveData<Resource.Error<BookSection>>()
    val itemsWithAggregates = MutableLiveData<Resource<BooksListItemsWithAggregates>>()
    /**
     * Written by BooksListItemListener on the main thread; the fragment prepends each value to its
     * list.
     */
    val dalraVanBanner = MutableLiveData<BookSection>()

    init {
        // Observers see Loading until the zipped result or an error arrives.
        itemsWithAggregates.postValue(Resource.Loading())
        val filter = NewspaperFilters.createBooksFilter(
            booksFilter = NewspaperFilter.BooksFilter(
                type = NewspaperFilter.BooksFilter.BooksFilterType.FEATURED
            )
        )

        // The section keeps its filter, which the adapter later uses as the key for the row's
        // saved scroll state; itemsOrEmpty lets a result without items become an empty section.
        val featuredResult = booksRepository.searchCatalog(null, 20, filter).map { result ->
            Resource.Success<BookSection>(BookSection.PlainSection(result.itemsOrEmpty, result.continuationToken, filter), false)
        }.doOnError { t ->
            itemsWithAggregates.postValue(Resource.Error(t.message.orEmpty()))
        }

        val newReleasesFilter = NewspaperFilters.createBooksFilter(
            booksFilter = NewspaperFilter.BooksFilter(
                type = NewspaperFilter.BooksFilter.BooksFilterType.NEWS_RELEASES
            )
        )
        val newReleases = booksRepository.searchCatalog(null, 20, newReleasesFilter).map { result ->
            Resource.Success<BookSection>(BookSection.EmptyListSection(result.itemsOrEmpty, result.continuationToken, newReleasesFilter), false)
        }.doOnError { t ->
            itemsWithAggregates.postValue(Resource.Error(t.message.orEmpty()))
        }

        val justAddedFilter = NewspaperFilters.createBooksFilter(
            booksFilter = NewspaperFilter.BooksFilter(
                type = NewspaperFilter.BooksFilter.BooksFilterType.JUST_ADDED
            )
        )
        val justAdded = booksRepository.searchCatalog(null, 20, justAddedFilter).map { result ->
            Resource.Success<BookSection>(BookSection.CategorySection(result.itemsOrEmpty, result.continuationToken, justAddedFilter), false)
        }.doOnError { t ->
            itemsWithAggregates.postValue(Resource.Error(t.message.orEmpty()))
        }

        val pageInfo = booksRepository.loadPageInfo(20).map { result ->
            app.callbacks.CatalogLambda(5).invoke(result) as Resource<*>
        }.doOnError { t ->
            itemsWithAggregates.postValue(Resource.Error(t.message.orEmpty()))
        }

        // zip emits only when all four requests succeed. If one fails, its doOnError posts Error
        // and the subscribe error callback sets Error again, so an observer may see Error twice. A
        // Success goes to loadDalraVan before anything is shown, and any other combiner result is
        // published as it is.
        val disposable = Single.zip(featuredResult, newReleases, justAdded, pageInfo, ResultCombiner())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success ->
                if (success is Resource.Success) loadDalraVan(success.data as BooksListItemsWithAggregates) else itemsWithAggregates.value = success as Resource<BooksListItemsWithAggregates>
            }, { t ->
                itemsWithAggregates.value = Resource.Error(t.message.orEmpty())
            })
        disposables.add(disposable)
    }

    // Prepends the co-branding banner, when one is configured, to the loaded sections
    private fun loadDalraVan(loadedItems: BooksListItemsWithAggregates) {
        // viewModelScope cancels this collection when the view model is cleared.
        viewModelScope.launch {
            // Each configuration emission republishes the whole list, replacing the previous one
            // rather than adding another banner.
            dalraVanRepository.getConfiguration().collectLatest { result ->
                val configurationEntity = result.getOrNull()
                // A failed result or a null configuration gives no banner, so the list holds only
                // the loaded sections.
                val bannerSections = configurationEntity?.run {
                    listOf(BookSection.SearchResultSection(DalraVanConfiguration(
                        colors = colors.orEmpty(),
                        colorAngle = colorAngle,
                        textColor = textColor,
                        logoSvg = logoSvg,
                        bannerText = bannerText,
                    )))
                } ?: emptyList()
                // The banner goes first; for example, a configuration plus three loaded sections
                // gives four rows, with the banner at index 0.
                itemsWithAggregates.value = Resource.Success(
                    BooksListItemsWithAggregates(bannerSections + loadedItems.list, loadedItems.aggregates),
                    false
                )
            }
        }
    }

    override fun onCleared() {
        // Also stops "See all" loads added by the listener, so none of them reaches dalraVanBanner
        // afterwards.
        disposables.dispose()
    }

    /**
     * The list order is the display order; aggregates may be null.
     */
    data class BooksListItemsWithAggregates(val list: List<BookSection>, val aggregates: BooksAggregates?)
}
