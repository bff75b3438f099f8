/*
 * Turns a list of bundles into the ones whose codes are selected, and fills each of them with
 * publications. With kind 1, input bundles are kept in input order when their bundleCode is in the
 * source list of codes. Each kept bundle then gets up to 15 publications from the book repository,
 * found either by a category-based filter or by the bundle's own publication ids, and these are
 * appended to its items list. Other kinds do nothing and return Unit.
 */
package app.repository

import app.di5.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSwitchMaps

class BundleLoadLambda(
    val kind: Int,
    val source: Any?,
    val extra: Any?,
) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any {
        return when (kind) {
            1 -> {
                val bundles = input as List<Bundle>
                val bundleList = ArrayList<Bundle>()
                for (item in bundles) {
                    // The source must be an ArrayList<String>. For example, codes ["a", "c"] with
                    // bundles a, b, c keep a and c.
                    if ((source as ArrayList<String>).contains(item.bundleCode)) bundleList.add(item)
                }
                // Fills each selected bundle with up to 15 matching publications.
                for (bundle in bundleList) {
                    val hasAllIssues = bundle.hasAllIssues()
                    val items = bundle.items
                    // This is a smart cast, so from here on extra is used as a Service, and any
                    // other value throws ClassCastException.
                    extra as Service
                    if (hasAllIssues) {
                        val category = bundle.category
                        // A null category gives -1, so no filter is made and the bundle's items
                        // stay as they were. Otherwise the category's ordinal maps to 1 (primary
                        // filter) or 2 (secondary filter), and any other value also skips the
                        // bundle.
                        val sort = if (category == null) -1 else BundleSwitchMaps.switchMap[category.ordinal]
                        val filter = when (sort) {
                            1 -> NewspaperFilters.createPrimaryFilter(NewspaperFilter.SortOrder.Rate)
                            2 -> NewspaperFilters.createSecondaryFilter(NewspaperFilter.SortOrder.Rate)
                            else -> null
                        }
                        filter?.apply {
                            setServices(extra)
                            val books = AppContainer.getInstance().getBookRepository().filter(this, null)
                            items.addAll(
                                NewspaperFilters.sortPublicationsWithDefault(books, null, 3).take(15)
                            )
                        }
                    }
                    else if (bundle.getPublicationIds().isNotEmpty()) {
                        NewspaperFilters.newInstance().let { filter ->
                            filter.sort = NewspaperFilter.SortOrder.Rate
                            filter.setServices(extra)
                            filter.cidList = bundle.getPublicationIds()
                            items.addAll(
                                NewspaperFilters.sortPublicationsWithDefault(
                                    AppContainer.getInstance().getBookRepository().filter(filter, null), null, 3)
                                    .take(15)
                            )
                        }
                    }
                }
                return bundleList
            }
            else -> Unit
        }
    }
}
