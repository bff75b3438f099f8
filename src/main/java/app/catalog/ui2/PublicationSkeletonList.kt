/*
 * Lays out count placeholder cells in a row with 8 dp gaps before, between and after them; for
 * count 3 that is four gaps, and count 0 leaves a single gap.
 */
package app.catalog.ui2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun PublicationSkeletonList(
    count: Int,
    modifier: Modifier = Modifier,
    showShimmer: Boolean
) {
    Row(modifier = modifier.fillMaxWidth()) {
        Spacer(Modifier.width(8.dp))
        repeat(count) {
            PlaceholderContent(showShimmer = showShimmer)
            Spacer(Modifier.width(8.dp))
        }
    }
}
