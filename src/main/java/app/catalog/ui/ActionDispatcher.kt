package app.catalog.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import catalog.items.CatalogTopLevelFilterItem

/** Заголовок фильтра верхнего уровня */
internal fun topLevelFilterTitle(
    item: CatalogTopLevelFilterItem
): @Composable () -> Unit = {
    Text(
        text = item.title,
        style = MaterialTheme.typography.titleLarge,
    )
}

/**
 * The compiled composable lambdas of this file's helpers; kind 2 is the top-level filter title of
 * [target] (a CatalogTopLevelFilterItem), as the filter popup's header shows it.
 */
class ActionDispatcher(private val kind: Int, private val target: Any?) : (androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(composer: androidx.compose.runtime.Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            (topLevelFilterTitle(target as CatalogTopLevelFilterItem) as Function2<androidx.compose.runtime.Composer, Int, Unit>).invoke(composer, 0)
        }
    }
}
