/*
 * Provides a composable function object whose held target is either an action callback or a books
 * repository, with the kind deciding which cast and call apply.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.repository.DefaultBooksRepository
import app.search.SearchKind
import app.ui.common.ItemRetry
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

// Kind 0 renders the retry list item; any other kind loads featured books.
class FilterItemFunction(private val kind: Int, private val target: Any?) {
    @Composable
    operator fun invoke(p0: Any?, p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val onAction = target as (Any?) -> Unit
            // Remembering with onAction as the key keeps one click handler across recompositions
            // until the callback changes.
            val onClick = remember(onAction) { FilterSelectionAction(0, onAction) }
            ItemRetry(modifier = null, onClick = onClick)
        }
        else -> {
            val repository = target as DefaultBooksRepository
            // The untyped arguments must be an Int, a String and a NewspaperFilter in that order,
            // or the casts throw.
            repository.fetchFeaturedBooks(
                p0 as Int,
                p1 as String,
                p2 as NewspaperFilter,
                listOf(SearchKind.featured)
            )
        }
    }
}
