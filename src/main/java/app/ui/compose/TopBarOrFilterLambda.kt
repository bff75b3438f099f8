/*
 * Builds the top bar action button, and a catalog loader function whose only sort order is
 * CatalogSort.justadded.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.catalog.ui.TopBarActionClick
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.repository.CatalogLoader
import app.books.search.CatalogSort

/**
 * The click action is remembered per onEvent, so recompositions reuse it. The icon comes from the
 * shared TopBarActionIcon content.
 */
internal fun topBarActions(onEvent: (Any) -> Unit): @Composable RowScope.() -> Unit = {
    val onClick = remember(onEvent) { TopBarActionClick(2, onEvent) }
    IconButton(
        onClick = onClick,
        content = TopBarActionIcon,
    )
}

// Loads newspapers sorted by the most recently added ones
internal fun justAddedNewspapers(loader: CatalogLoader) =
    { offset: Int, query: String, filter: NewspaperFilter ->
        loader.loadNewspapers(offset, query, filter, listOf(CatalogSort.justadded))
    }
