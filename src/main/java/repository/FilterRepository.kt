package repository

import app.di5.AppContainer
import app.hotspot3.HotspotManager
import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The hub's per-filter results: each filter is queried from the local catalog once, kept in
 * [cache], and the caller's callback runs when the query ends.
 */
class FilterRepository(val hotzoneController: HotspotManager) {

    val cache = HashMap<NewspaperFilter, Resource<List<Newspaper>>>()

    private val disposables = CompositeDisposable()

    /**
     * Returns the cached state of the filter. A filter not yet cached (or [force]d, or failed)
     * starts a query and reports Loading with the data it had; [onLoaded] runs on the main thread
     * once the query ends.
     */
    fun load(filter: NewspaperFilter, force: Boolean, onLoaded: () -> Unit): Resource<List<Newspaper>> {
        val cached = cache[filter]
        if (cached != null && !force && cached !is Resource.Error) {
            return cached
        }
        val key = filter.clone()
        val loading = Resource.Loading(cached?.data, cached?.stale ?: false)
        cache[key] = loading
        disposables.add(
            Single.fromCallable<List<Newspaper>> {
                AppContainer.getInstance().bookRepository.queryNewspapers(key, null)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    cache[key] = Resource.Success(list, false)
                    onLoaded()
                }, { error ->
                    cache[key] = Resource.Error(error.message ?: "", true, cached?.data)
                    onLoaded()
                })
        )
        return loading
    }

    fun release() {
        disposables.clear()
        cache.clear()
    }
}
