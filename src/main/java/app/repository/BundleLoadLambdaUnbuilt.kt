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

// Branches of BundleLoadLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0 (category books page), 2 (library thumbnail refresh) and the else (ArticleTextViewFragment's language choice, which the fragment now handles in its own picker callback); built: 1 (IssueLoadFunction)
private fun bundleLoadBranch(kind: Int, input: Any?, source: Any?, extra: Any?): Any? = when (kind) {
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
                source.refreshAdapter(com.facebook.bolts.PopupShareRunnable(7, source))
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
