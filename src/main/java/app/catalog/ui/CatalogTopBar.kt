package app.catalog.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import app.catalog.ui2.SearchTopBarContent
import app.compose.material.TopBarScrollBehavior
import com.evsanor.pressreader.android.R

/**
 * The catalog screen's top bar slot: the catalog title with back and search buttons, pinned under
 * the screen's scroll behaviour.
 */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
class CatalogTopBar(
    private val scrollBehavior: TopBarScrollBehavior,
    private val onBack: () -> Unit,
    private val onSearch: () -> Unit,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val bar: @Composable () -> Unit = {
            SearchTopBarContent(scrollBehavior, stringResource(R.string.catalog_title), onSearch, onBack)
        }
        @Suppress("UNCHECKED_CAST")
        (bar as Function2<Composer, Int, Unit>).invoke(composer, 0)
    }
}
