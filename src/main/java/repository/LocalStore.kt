package repository

import app.di5.AppContainer
import app.ui2.Resource
import catalog3.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The local store's categories for the current service ([serviceKey]), loaded from the local
 * catalog once until reset.
 */
class LocalStore {

    val subscriptions = CompositeDisposable()

    var categories: Resource<List<Category>> = Resource.Idle(false)

    var isLoaded = false

    var serviceKey: String? = null

    /**
     * The current service's catalog image base, read with the categories: the categories row builds
     * each category's picture from it ("<base>cat-<id>.jpg"); null until the categories have loaded.
     */
    var selectedCategory: String? = null

    /**
     * Starts the categories query unless loaded or loading; [onLoaded] runs on the main thread
     * when it ends.
     */
    fun load(onLoaded: () -> Unit) {
        if (isLoaded || categories is Resource.Loading) return
        categories = Resource.Loading(categories.data)
        subscriptions.add(
            Single.fromCallable<List<Category>> {
                val filter = NewspaperFilters.createDefault()
                AppContainer.getInstance().coreServiceManager.getCurrentService()?.let { filter.setServices(it) }
                AppContainer.getInstance().coreServiceManager.getCurrentService()?.let {
                    selectedCategory = app.data.ImageUrls.getImageUrls(it).blockingGet()
                }
                AppContainer.getInstance().bookRepository.listCategories(filter)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    categories = Resource.Success(list, false)
                    isLoaded = true
                    onLoaded()
                }, { error ->
                    categories = Resource.Error(error.message ?: "", true, categories.data)
                    onLoaded()
                })
        )
    }
}
