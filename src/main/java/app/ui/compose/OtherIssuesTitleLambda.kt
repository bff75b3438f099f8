/*
 * Holds the title shown above the list of other issues, used as content for an AnimatedVisibility
 * block.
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
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.R

/**
 * Because this is a val rather than a function, every caller shares one lambda instance. The text
 * fills the width with 16 dp of space above and below.
 */
internal val OtherIssuesTitle: @Composable AnimatedVisibilityScope.() -> Unit = {
    Text(
        text = stringResource(R.string.other_issues),
        modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
        color = MaterialTheme.colorScheme.onSecondary,
        style = MaterialTheme.typography.titleLarge,
    )
}
