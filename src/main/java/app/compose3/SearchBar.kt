/*
 * Draws a full-width, 38dp tall search entry that looks like a rounded field but holds only a
 * search icon and a fixed hint text. It has no text input of its own. Tapping anywhere on the row
 * calls onSearchClicked. Background and content colors come from LocalAppColors, while the text
 * style comes from the Material typography.
 */
package app.compose3

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.evsanor.pressreader.android.R

import theme.LocalAppColors
import theme.searchBarBackground
import theme.searchBarContent

@Composable
fun SearchBar(
        modifier: Modifier,
        onSearchClicked: () -> Unit
) {
    // The caller's modifier comes first, so its settings are applied before the fixed width,
    // height and click handling. No clip is applied, so the 4dp rounded shape affects only the
    // background fill.
    Row(
            modifier = modifier
                    .fillMaxWidth()
                    .height(38.dp)
                    .clickable(
                            indication = ripple(),
                            interactionSource = remember { MutableInteractionSource() },
                            onClick = { onSearchClicked() }
                    )
                    .background(LocalAppColors.current.searchBarBackground, RoundedCornerShape(4.dp)),
            verticalAlignment = Alignment.CenterVertically
    ) {
        // Icon and text share the searchBarContent tint, and each is inset 8dp from whatever comes
        // before it.
        Icon(
                imageVector = ImageVector.vectorResource(R.drawable.ic_search),
                contentDescription = stringResource(R.string.main_search),
                modifier = Modifier.padding(start = 8.dp),
                tint = LocalAppColors.current.searchBarContent
        )
        // Fixed hint string from resources; it does not show any current query.
        Text(
                text = stringResource(R.string.publications_stories_interests),
                modifier = Modifier.padding(start = 8.dp),
                color = LocalAppColors.current.searchBarContent,
                style = MaterialTheme.typography.bodyMedium
        )
    }
}
