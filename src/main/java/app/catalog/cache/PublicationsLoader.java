/*
 * Loads the current service's categories and tracks progress in a Resource state. From Idle, load
 * switches the state to Loading and starts an Rx chain. The chain fetches categories through
 * BitmapTask kind 0 on the io scheduler, flat-maps them through a step given the shared categories
 * list, and delivers on the main thread to handlers that also hold that list, the old state and
 * the callback. From Loading, load only records that another load was asked for. Any other state
 * is returned as it is.
 */
package app.catalog.cache;

import app.async.ConsumerAdapter;
import app.callback.ViewModelSwitchLambda;
import app.callbacks4.FunctionDispatcher;
import app.category.DispatchCallback;
import app.collection.CallbackDispatcher;
import app.di5.AppContainer;
import app.subscription.IssueLoadFunction;
import app.ui2.Resource;

import catalog3.Category;

import java.util.ArrayList;
import java.util.List;

public final class PublicationsLoader
{
    public final io.reactivex.disposables.CompositeDisposable subscriptions;
    public Resource<List<Category>> state;
    public String query;
    public boolean loading;

    public PublicationsLoader()
    {
        subscriptions = new io.reactivex.disposables.CompositeDisposable();
        state = new Resource.Idle<List<Category>>(false);
    }

    /**
     * Returns null while a load is starting or running; the callback is handed to the success and
     * error handlers.
     */
    public final Resource<List<Category>> load(kotlin.jvm.functions.Function1<? super Resource<List<Category>>, kotlin.Unit> callback)
    {
        Resource<List<Category>> state = this.state;
        if (state instanceof Resource.Loading)
        {
            // This flag records a request made during a load; nothing in this class clears it.
            loading = true;
            return null;
        }
        if (state instanceof Resource.Idle)
        {
            // Without a current service the state stays Idle and nothing starts, so a later call
            // can try again.
            if (AppContainer.getInstance().getCoreServiceManager().getCurrentService() == null)
                return null;
            Resource<List<Category>> oldState = this.state;
            this.state = Resource.loading(oldState, oldState.getStale());
            ArrayList categories = new ArrayList();
            io.reactivex.Single o = new io.reactivex.internal.operators.single.SingleFlatMap(new io.reactivex.internal.operators.single.SingleFromCallable<>(new BitmapTask(0, this)), new ConsumerAdapter(24, new ViewModelSwitchLambda(1, categories, this))).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            IssueLoadFunction onsuccess = new IssueLoadFunction(categories, this, oldState, callback, 1);
            FunctionDispatcher onsuccess2 = new FunctionDispatcher(14, onsuccess);
            DispatchCallback onerror = new DispatchCallback(2, this, callback);
            CallbackDispatcher onerror2 = new CallbackDispatcher(25, onerror);
            io.reactivex.internal.observers.ConsumerSingleObserver subscription = new io.reactivex.internal.observers.ConsumerSingleObserver<>(onsuccess2, onerror2);
            o.subscribe(subscription);
            // Each subscription is kept in the composite so that all of them can be disposed
            // together.
            subscriptions.add(subscription);
            return null;
        }
        return state;
    }
}
