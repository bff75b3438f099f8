package app.catalog.cache;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchQuery;
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult;

import java.util.concurrent.TimeUnit;

import app.callbacks4.FunctionDispatcher;
import app.common.ValueSupplier;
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
        io.reactivex.internal.subscribers.LambdaSubscriber subscription = (io.reactivex.internal.subscribers.LambdaSubscriber) debounce.subscribeOn(io.reactivex.schedulers.Schedulers.computation()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), false, io.reactivex.Flowable.bufferSize()).subscribe(new FunctionDispatcher(16, (kotlin.jvm.functions.Function1<Object, kotlin.Unit>) query -> search((PublicationsSearchQuery) query)));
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
    /**
     * Runs a debounced query's first page: the query's sort order and text become the search's, the running search
     * is dropped, and the results go Loading until the catalog answers (the same mapper and handlers as the results
     * list's load-more, from an empty list). An empty text, or no service to search, leaves the results Idle.
     */
    public final kotlin.Unit search(PublicationsSearchQuery query)
    {
        sortOrder = query.getSorting();
        filter.setSearchText(query.getText());
        io.reactivex.internal.observers.ConsumerSingleObserver running = searchSubscription;
        if (running != null)
        {
            io.reactivex.internal.disposables.DisposableHelper.dispose(running);
            searchSubscription = null;
        }
        com.evsanor.pressreader.android.core.Service service = filter.services.isEmpty() ? app.di5.AppContainer.getInstance().getCoreServiceManager().getCurrentService() : filter.services.get(0);
        if (query.getText().isEmpty() || service == null)
        {
            results.setValue(new Resource.Idle<>(false));
            return kotlin.Unit.INSTANCE;
        }
        // The load-more searches filter.services[0], so the searched service is kept there.
        if (filter.services.isEmpty())
            filter.services = java.util.Collections.singletonList(service);
        Resource<PublicationsSearchResult> loading = Resource.loading(results.getValue(), results.getValue().getStale());
        results.setValue(loading);
        java.util.List<Object> loaded = new java.util.ArrayList<>();
        io.reactivex.Single mapped = new io.reactivex.internal.operators.single.SingleMap<Object, Object>(sortConfig.search(service, query.getText(), 0, sortOrder), new androidx.fragment.app.RxCallbackDispatcher(23, new onboarding.ResultMapper(1, loaded, this))).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        io.reactivex.internal.observers.ConsumerSingleObserver observer = new io.reactivex.internal.observers.ConsumerSingleObserver<Object>(new app.article.ProxyCallback(22, new results.ResultsAppender(this, loading, loaded, 2))::accept, new app.callbacks6.CallbackAdapter(19, new errors.LoadMoreErrorHandler(3, this, loading)));
        mapped.subscribe(observer);
        searchSubscription = observer;
        return kotlin.Unit.INSTANCE;
    }
}
