/*
 * A lazy-list item that renders the filter section header from the UI state's available filters
 * and hands it the retry callback.
 */
package app.catalog.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import java.util.Date

internal class SectionHeaderItem(private val uiState: UiState, private val onRetryClick: (String?, ((Int, (Date, Date?, Int) -> Unit) -> Unit)?) -> Unit) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer, p3: Int) {
        val composer = p2
        // This skips only when (p3 and 17) equals 16, for example p3 = 16, and the composer allows
        // skipping.
        if ((p3 and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            SectionHeader(title = uiState.availableFilters, onRetryClick = onRetryClick, composer = composer, changed = 8, changed1 = 12)
        }
    }
}
