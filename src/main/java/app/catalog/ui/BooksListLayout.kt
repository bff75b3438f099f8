/*
 * Draws the books list inside the padding given by its host. It shows either an empty state or the
 * lazy catalog list on the surface color, and overlays a header row pinned to the bottom center.
 * The list content object is remembered against the UI state and all seven callbacks, so it is
 * rebuilt only when one of them changes.
 */
package app.catalog.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import com.evsanor.pressreader.android.R
import java.util.Date

internal class BooksListLayout(
    private val modifier: Modifier,
    private val uiState: UiState,
    private val onRetryClick: (String?, ((Int, (Date, Date?, Int) -> Unit) -> Unit)?) -> Unit,
    private val onBookClicked: (String) -> Unit,
    private val onAdClick: (BookCardData) -> Unit,
    private val onReadNowClicked: (String) -> Unit,
    private val onNotReadNowClicked: (String) -> Unit,
    private val onInformationClicked: (PublicationDataItem) -> Unit,
    private val onPublicationsMenuClick: (PublicationDataItem) -> Unit,
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(p1: PaddingValues, composer: Composer, p2: Int) {
        val paddingValues = p1
        var changed = p2
        // If the caller has not already marked the padding (low bits 0), the composer is asked
        // whether it changed. A result of 4 means it changed, and 2 means it is the same.
        if ((p2 and 6) == 0) {
            changed = changed or if (composer.changed(paddingValues)) 4 else 2
        }
        // The mask 0x13 keeps the padding bits and the 16 flag. For example, changed = 2 or 16 =
        // 18, which allows a skip when the composer permits one.
        if ((changed and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The outer box takes the host padding, so the bottom header row placed inside it also
            // stays within that padding.
            Box(modifier = modifier.padding(paddingValues).background(MaterialTheme.colors.surface)) {
                Column(modifier = modifier.fillMaxSize().background(MaterialTheme.colors.surface)) {
                    // An empty category list shows the configured empty state instead of the list.
                    // The filter header lives in the list content, so it is hidden in this case as
                    // well.
                    if (uiState.categories.isEmpty()) {
                        PublicationsEmpty(uiState.catalogSettings.emptyState, composer = composer, changed = 0)
                    } else {
                        LazyColumn(
                            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.publications_section_spacing)),
                            content = remember(
                                uiState,
                                onRetryClick,
                                onBookClicked,
                                onAdClick,
                                onReadNowClicked,
                                onNotReadNowClicked,
                                onInformationClicked,
                                onPublicationsMenuClick,
                            ) {
                                BooksLazyColumnContent(
                                    uiState = uiState,
                                    onRetryClick = onRetryClick,
                                    onBookClick = onBookClicked,
                                    onAdClick = onAdClick,
                                    onReadNowClicked = onReadNowClicked,
                                    onNotReadNowClicked = onNotReadNowClicked,
                                    onInformationClicked = onInformationClicked,
                                    onPublicationsMenuClick = onPublicationsMenuClick
                                )
                            },
                        )
                    }
                }
                // This row is drawn after the column, so it sits on top of the list at the bottom
                // edge. It appears whether or not categories exist.
                PublicationsHeaderRow(
                    modifier = Modifier.align(Alignment.BottomCenter).padding(LocalSpacings.current.medium),
                    hotSpotStatus = uiState.hotSpotStatus,
                    composer = composer,
                    changed = 0
                )
            }
        }
    }
}
