package app.article

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import adapters.FunctionAdapter
import app.articles.FilterState
import catalog3.Catalog
import catalog3.CatalogLoader
import catalog3.CatalogueImporter
import catalog3.Category
import catalog3.TaskFunction
import catalog3.TitlesCallable
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.ObservableSource
import io.reactivex.Single
import services.ServiceLocator
import java.util.Collections
import java.util.LinkedList

// Branches of CallbackDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 19

private fun dispatchKind(kind: Int, o: Any?, fn: Any?): Any? {
        when (kind) {
            0 -> {
                val contributors = o as HashMap<String, Set<String>>
                val filterStateList = fn as List<FilterState>
                for (filterState in filterStateList) {
                    // Titles missing from the map get null contributors.
                    filterState.contributors = contributors[filterState.title]
                }
                return filterStateList
            }
            19 -> {
                val list = o as List<*>
                val catalogLoader = fn as CatalogLoader

                // With custom categories enabled, titles are imported into a custom parent
                // category first; otherwise an empty list stands in, so TaskFunction always runs
                // next.
                val singleToContinueWith = if (ServiceLocator.getInstance().getAppConfiguration().catalog.customCategoriesEnabled) {
                    val catalog = Catalog(catalogLoader)
                    val parentCategory = Category(
                        "custom_category_parent",
                        "custom_category_parent"
                    )
                    val source = io.reactivex.internal.operators.single.SingleFromCallable(TitlesCallable(0, catalog))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    SingleMap<Any?, Any?>(
                        source,
                        FunctionAdapter(
                            17,
                            CatalogueImporter(
                                HashMap(),
                                HashMap(),
                                catalog,
                                LinkedList(),
                                parentCategory,
                                HashMap()
                            )
                        )
                    )
                } else {
                    Single.just(Collections.emptyList<Any>())
                }
                return SingleMap(singleToContinueWith, TaskFunction(0, catalogLoader, list))
            }
        }
        return null
}
