package app.catalog.cache;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

import java.util.concurrent.TimeUnit;

import app.callbacks4.FunctionDispatcher;
import app.common.ValueSupplier;
import app.listeners.DispatchFunction;
import catalog6.PageIndex;
import catalog6.PublicationApi;
import app.ui2.Resource;


public final class PublicationsSearchViewModel
{
    public final app.library4.LibraryItemViewModel.Relay<PublicationsSearchQuery> queryRelay = new app.library4.LibraryItemViewModel.Relay<>();
    public final kotlin.Lazy retryPolicy = kotlin.LazyKt.lazy(new ValueSupplier(3));
    public PublicationApi.SortOrder sortOrder;
    public io.reactivex.internal.observers.ConsumerSingleObserver filterSubscription;
    public final PublicationApi sortConfig;
    public io.reactivex.internal.observers.ConsumerSingleObserver searchSubscription;
    public io.reactivex.internal.subscribers.LambdaSubscriber initialSubscription;
    public NewspaperFilter filter;
    public final androidx.lifecycle.MutableLiveData<Resource<PublicationsSearchResult>> results;

    public PublicationsSearchViewModel()
    {
        sortConfig = new PublicationApi(new PageIndex(18));
        filter = NewspaperFilters.createAllFilter();
        results = new androidx.lifecycle.MutableLiveData<>();
        sortOrder = PublicationApi.SortOrder.Relevance;

        // Results start as Idle, so observers get a value before any search runs.
        results.setValue(new Resource.Idle<>(false));
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // Queries are debounced by 300 ms, so only the last query in a burst reaches the handler.
        io.reactivex.Flowable debounce = queryRelay.toFlowable(io.reactivex.BackpressureStrategy.MISSING).debounce(300L, unit);
        io.reactivex.internal.subscribers.LambdaSubscriber subscription = (io.reactivex.internal.subscribers.LambdaSubscriber) debounce.subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize()).subscribe(new FunctionDispatcher(16, new DispatchFunction(11, this)));
        initialSubscription = subscription;
    }

    /** The catalog's NewspaperDao (findNewspaper(null, cid) keeps only titles the catalog has). */
    public final app.database.NewspaperDao getNewspaperDao()
    {
        return app.di5.AppContainer.getInstance().getCatalog();
    }

    /** The typed queries (query text and sort order), debounced before each search. */
    public final app.library4.LibraryItemViewModel.Relay<PublicationsSearchQuery> getQueries()
    {
        return queryRelay;
    }

    /** The running search's observer under the name the results list's load-more keeps it by. */
    public final io.reactivex.internal.observers.ConsumerSingleObserver getSearchDisposable()
    {
        return searchSubscription;
    }

    public final void setSearchDisposable(io.reactivex.internal.observers.ConsumerSingleObserver observer)
    {
        searchSubscription = observer;
    }

    /** The catalog search API the pages are requested from (the next page of the results list). */
    public final PublicationApi getApi()
    {
        return sortConfig;
    }

    /** The sort order the last query asked for. */
    public final PublicationApi.SortOrder getSorting()
    {
        return sortOrder;
    }

    /** The search results, under the name the articles search reads them. */
    public final androidx.lifecycle.MutableLiveData<Resource<PublicationsSearchResult>> getSearchResults()
    {
        return results;
    }

    /**
     * Disposes and clears the filter and search subscriptions, so a repeat call does nothing. The
     * initial query subscription keeps running.
     */
    public final void disposeSubscriptions()
    {
        io.reactivex.internal.observers.ConsumerSingleObserver filterSubscription = this.filterSubscription;
        if (filterSubscription != null)
        {
            io.reactivex.internal.disposables.DisposableHelper.dispose(filterSubscription);
            this.filterSubscription = null;
        }
        io.reactivex.internal.observers.ConsumerSingleObserver searchSubscription = this.searchSubscription;
        if (searchSubscription != null)
        {
            io.reactivex.internal.disposables.DisposableHelper.dispose(searchSubscription);
            this.searchSubscription = null;
        }
    }
}
