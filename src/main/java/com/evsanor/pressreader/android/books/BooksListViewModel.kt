package com.evsanor.pressreader.android.books

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.catalog4.CatalogRepository
import app.books2.BookSection
import app.books2.BooksAggregates
import app.books.listeners.ResultCombiner
import dalravan.DalraVanUseCases
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import config.DalraVanConfiguration
import publications.hub.FilterData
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

    override val stateLiveData = MutableLiveData<FilterDataSource.FilterItem>()
    val disposables = CompositeDisposable()

    /**
     * Observed by the fragment only as a trigger to rebind.
     */
    val featuredResult = MutableLiveData<Resource.Error<BookSection>>()
    val itemsWithAggregates = MutableLiveData<Resource<BooksListItemsWithAggregates>>()
    val dalraVanBanner = MutableLiveData<BookSection>()

    init {
        // postValue allows this to be called from any thread. The fragment shows loading until a
        // success or error replaces it.
        itemsWithAggregates.postValue(Resource.Loading())
        val filter = NewspaperFilters.createBooksFilter(
            booksFilter = NewspaperFilter.BooksFilter(
                filterType = NewspaperFilter.BooksFilter.BooksFilterType.FEATURED
            )
        )

        // Takes only the first emission. firstOrError fails with NoSuchElementException if the
        // source completes without emitting.
        val featuredResult = booksRepository.searchCatalog(query = null, limit = 20, filter = filter).firstOrError().map { result ->
            BookSection.PlainSection(filter, result.books)
        }.doOnError { t ->
            itemsWithAggregates.postValue(Resource.Error(t))
        }

        val newReleasesFilter = NewspaperFilters.createBooksFilter(
            booksFilter = NewspaperFilter.BooksFilter(
                filterType = NewspaperFilter.BooksFilter.BooksFilterType.NEWS_RELEASES
            )
        )
        val newReleases = booksRepository.searchCatalog(query = null, limit = 20, filter = newReleasesFilter).firstOrError().map { result ->
            BookSection.EmptyListSection(result.books, filter = newReleasesFilter)
        }.doOnError { t ->
            itemsWithAggregates.postValue(Resource.Error(t))
        }

        val justAddedFilter = NewspaperFilters.createBooksFilter(
            booksFilter = NewspaperFilter.BooksFilter(
                filterType = NewspaperFilter.BooksFilter.BooksFilterType.JUST_ADDED
            )
        )
        val justAdded = booksRepository.searchCatalog(query = null, limit = 20, filter = justAddedFilter).firstOrError().map { result ->
            BookSection.CategorySection(result.books, filter = justAddedFilter)
        }.doOnError { t ->
            itemsWithAggregates.postValue(Resource.Error(t))
        }

        val pageInfo = booksRepository.loadPageInfo(20).firstOrError().map { result ->
            result.aggregates
        }.doOnError { t ->
            itemsWithAggregates.postValue(Resource.Error(t))
        }

        // Waits for all four results, and a failure in any one fails the whole load. The order
        // given here is the order ResultCombiner receives them.
        val disposable = Single.zip(featuredResult, newReleases, justAdded, pageInfo, ResultCombiner())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ success ->
                loadDalraVan(success)
            }, { t ->
                itemsWithAggregates.value = Resource.Error(t)
            })
        disposables.add(disposable)
    }

    // Prepends the co-branding banner, when one is configured, to the loaded sections
    private fun loadDalraVan(loadedItems: BooksListItemsWithAggregates) {
        viewModelScope.launch {
            // collectLatest rebuilds the list on every configuration emission. A missing or failed
            // configuration gives the loaded sections with no banner.
            dalraVanRepository.getConfiguration().collectLatest { result ->
                val configurationEntity = result.getOrNull()
                val bannerSections = configurationEntity?.run {
                    listOf(BookSection.SearchResultSection(DalraVanConfiguration(
                        colors = colors.orEmpty(),
                        colorAngle = colorAngle,
                        textColor = textColor,
                        logoSvg = logoSvg,
                        bannerText = bannerText,
                    )))
                } ?: emptyList()
                // Assigned with value rather than posted, since viewModelScope runs on the main
                // thread.
                itemsWithAggregates.value = Resource.Success(
                    BooksListItemsWithAggregates(bannerSections + loadedItems.list, loadedItems.aggregates),
                    false
                )
            }
        }
    }

    override fun onCleared() {
        // Only the Rx subscriptions need disposing, because viewModelScope cancels its coroutines
        // on clear.
        disposables.dispose()
    }

    data class BooksListItemsWithAggregates(val list: List<BookSection>, val aggregates: BooksAggregates?)
}
