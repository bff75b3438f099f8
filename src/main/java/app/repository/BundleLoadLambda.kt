package app.repository

import app.bookmarks.ArticleTextViewFragment
import app.bookmarks.AutoTranslateCallback
import app.books2.BookPagedResult
import app.books2.BookSection
import app.di5.AppContainer
import app.dialog.AutoTranslatePrompt
import app.onlineview.TranslationLoader
import app.publications.CoverCell
import app.translation.TranslationScope
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSwitchMaps
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryThumbnailView
import reading.IssueContext

/**
 * One class for several callbacks: kind selects the branch and fixes how input, source and extra
 * are cast, so a wrong pairing throws ClassCastException.
 */
class BundleLoadLambda(
    val kind: Int,
    val source: Any?,
    val extra: Any?,
) : (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(input: Any?): Any {
        return when (kind) {
            0 -> {
                // Appends the new page to the books already in source and keeps the new
                // continuation token for the next request.
                input as BookPagedResult
                val books = (source as BookSection).books + input.getItemsOrEmpty()
                BookSection.CategorySection(
                    books,
                    input.getContinuationToken(),
                    extra as NewspaperFilter,
                )
            }
            1 -> {
                // Keeps only bundles whose code is in source, in the order the input lists them.
                val bundles = input as List<Bundle>
                val bundleList = ArrayList<Bundle>()
                for (item in bundles) {
                    if ((source as ArrayList<String>).contains(item.bundleCode)) bundleList.add(item)
                }
                // Fills each selected bundle with up to 15 matching publications.
                for (bundle in bundleList) {
                    val hasAllIssues = bundle.hasAllIssues()
                    val items = bundle.items
                    extra as Service
                    if (hasAllIssues) {
                        val category = bundle.category
                        // A null category becomes -1, and any value other than 1 or 2 yields no
                        // filter, so nothing is added.
                        val sort = if (category == null) -1 else BundleSwitchMaps.switchMap[category.ordinal]
                        val filter = when (sort) {
                            1 -> NewspaperFilters.createPrimaryFilter(NewspaperFilter.SortOrder.Rate)
                            2 -> NewspaperFilters.createSecondaryFilter(NewspaperFilter.SortOrder.Rate)
                            else -> null
                        }
                        filter?.apply {
                            setServices(extra)
                            val books = AppContainer.getInstance().getBookRepository().filter(this, null)
                            // items is filled in place, so the bundles returned below carry these
                            // publications.
                            items.addAll(
                                NewspaperFilters.sortPublicationsWithDefault(books, null, 3).take(15)
                            )
                        }
                    }
                    else if (bundle.getPublicationIds().isNotEmpty()) {
                        // Otherwise the bundle's own publication ids restrict the search, sorted
                        // by rate.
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
            2 -> {
                MyLibraryThumbnailView.defaultValue
                (source as MyLibraryThumbnailView).refresh(extra as CoverCell)
                Unit
            }
            else -> {
                // Any kind other than 0 to 2 takes input as the chosen language and source as the
                // fragment.
                input as TranslationLoader.Language
                source as ArticleTextViewFragment
                val vm = source.getViewModel()
                // Choosing a different language turns translation off; choosing the current one
                // leaves it as it was.
                if (vm.getSelectedLanguage() != input) {
                    vm.translationEnabled = false
                }
                vm.languageCode = input.isoCode
                // The view model is reset and the adapter refreshed before any auto-translate
                // prompt is shown.
                vm.reset()
                source.refreshAdapter(com.facebook.bolts.h_2(7, source))
                val policy = AppContainer.getInstance().translations.autoTranslatePolicy
                val fromLanguage = extra as TranslationLoader.Language
                // The prompt appears only when the policy allows translating from extra's language
                // to the chosen one in text view.
                if (policy.canAutoTranslate(fromLanguage, input, TranslationScope.TEXT_VIEW)) {
                    val context = source.requireContext()
                    val callback = AutoTranslateCallback(source)
                    AutoTranslatePrompt().show(
                        context,
                        AutoTranslatePrompt.Languages(fromLanguage, input),
                        IssueContext.Origin.DOWNLOADED_ISSUE,
                        callback
                    )
                }
                Unit
            }
        }
    }
}
