/*
 * Renders a full-width row with the "include all supplements" label and a themed switch, for use
 * as animated visibility content. The switch's checked state comes from fillWidth and its
 * availability from enabled, and each toggle is passed to onClick.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.theme.LocalDefaultColors
import com.evsanor.pressreader.android.R

class AnimatedWeightedRow(
    private val onClick: (Any?) -> Any?,
    private val fillWidth: Boolean,
    private val enabled: Boolean
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) = Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives the label all the width left after the switch, so the switch stays
        // pinned to the row's end.
        Text(
            stringResource(R.string.order_include_all_supplements),
            Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSecondary,
            style = MaterialTheme.typography.bodyLarge
        )
        // Both thumb colors are onPrimary, so only the track color (primary when checked, the
        // local switchTrack when not) shows the state; the value onClick returns is discarded.
        Switch(
            fillWidth, onCheckedChange = { onClick(it) },
            enabled = enabled,
            colors = SwitchDefaults.colors(
                checkedThumbColor = MaterialTheme.colorScheme.onPrimary,
                checkedTrackColor = MaterialTheme.colorScheme.primary,
                uncheckedThumbColor = MaterialTheme.colorScheme.onPrimary,
                uncheckedTrackColor = LocalDefaultColors.current.switchTrack,
            )
        )
    }
}
