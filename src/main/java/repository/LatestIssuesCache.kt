package repository

import app.di5.AppContainer
import app.ui2.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.model.Section
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The hub's latest issues: per service and cid list (comma-separated) or per section, the newest
 * [issuesCount] issues from the local catalog, at most [publicationsPerCid] of each title.
 */
class LatestIssuesCache(val issuesCount: Int, val publicationsPerCid: Int) {

    private val byCid = HashMap<Pair<Service, String>, Resource<List<Newspaper>>>()
    private val bySection = HashMap<Pair<Service, Section>, Resource<List<Newspaper>>>()
    private val disposables = CompositeDisposable()

    fun loadByCid(key: Pair<Service, String>, onLoaded: () -> Unit): Resource<List<Newspaper>>? =
        load(byCid, key, onLoaded) {
            NewspaperFilters.createDefault().apply {
                sort = NewspaperFilter.SortOrder.Date
                setServices(key.first)
                cidList = key.second.split(",").filter { it.isNotEmpty() }
            }
        }

    fun loadBySection(key: Pair<Service, Section>, onLoaded: () -> Unit): Resource<List<Newspaper>>? =
        load(bySection, key, onLoaded) {
            NewspaperFilters.createDefault().apply {
                sort = NewspaperFilter.SortOrder.Date
                setServices(key.first)
            }
        }

    private fun <K> load(
        cache: HashMap<K, Resource<List<Newspaper>>>,
        key: K,
        onLoaded: () -> Unit,
        filter: () -> NewspaperFilter
    ): Resource<List<Newspaper>>? {
        cache[key]?.let { if (it !is Resource.Error) return it }
        val loading = Resource.Loading<List<Newspaper>>()
        cache[key] = loading
        disposables.add(
            Single.fromCallable<List<Newspaper>> {
                val all = AppContainer.getInstance().bookRepository.queryNewspapers(filter(), null)
                all.groupBy { it.cid }.values
                    .flatMap { it.take(publicationsPerCid) }
                    .take(issuesCount)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    cache[key] = Resource.Success(list, false)
                    onLoaded()
                }, { error ->
                    cache[key] = Resource.Error(error.message ?: "", true)
                    onLoaded()
                })
        )
        return loading
    }

    fun release() {
        disposables.clear()
        byCid.clear()
        bySection.clear()
    }
}
