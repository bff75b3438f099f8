package app.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import app.details.Event
import app.details.PublicationDetailsUiState

// The compiled call forms (composer, changed) of the details screens, as the catalog's compose
// lambda calls them: each runs the screen's composable with the caller's composer.

internal fun PublicationDetailsSingleColumnMobileScreen(uiState: PublicationDetailsUiState, onAction: (Event) -> Unit, composer: Composer, changed: Int) =
    runComposable(composer, changed) { app.ui.compose.PublicationDetailsSingleColumnMobileScreen(uiState, onAction) }

internal fun SupplementScreen(uiState: PublicationDetailsUiState, onAction: (Event) -> Unit, composer: Composer, changed: Int) =
    runComposable(composer, changed) { app.ui.compose.SupplementScreen(uiState, onAction) }

internal fun DetailsScreen(uiState: PublicationDetailsUiState, onAction: (Event) -> Unit, composer: Composer, changed: Int) =
    runComposable(composer, changed) { app.ui.compose.DetailsScreen(uiState, onAction) }

/** The compiled call form of StateFlow.collectAsState: the state read with the caller's composer. */
@Suppress("UNCHECKED_CAST")
internal fun <T> kotlinx.coroutines.flow.StateFlow<T>.collectAsState(composer: Composer): androidx.compose.runtime.State<T> {
    val flow = this
    val read: @Composable () -> androidx.compose.runtime.State<T> = { flow.collectAsState() }
    return (read as Function2<Composer, Int, androidx.compose.runtime.State<T>>).invoke(composer, 0)
}

@Suppress("UNCHECKED_CAST")
private fun runComposable(composer: Composer, changed: Int, content: @Composable () -> Unit) =
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
