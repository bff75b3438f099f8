/*
 * Supplies a composable block, run inside an animated-visibility scope, that draws the localized
 * "other issues" heading across the full width with 16 dp above and below.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.R

/**
 * The text uses the on-secondary colour and the large title style with its weight forced to W900;
 * the scope receiver is not used, so the caller decides when the heading shows.
 */
internal val animatedVisibilityContent: @Composable AnimatedVisibilityScope.() -> Unit = {
    val modifier1: Modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp)
    Text(
        text = stringResource(R.string.other_issues),
        modifier = modifier1,
        color = MaterialTheme.colorScheme.onSecondary,
        style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.W900)
    )
}
