package app.catalog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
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

@Suppress("UNCHECKED_CAST")
private fun runComposable(composer: Composer, changed: Int, content: @Composable () -> Unit) =
    (content as Function2<Composer, Int, Unit>).invoke(composer, changed)
