package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.labels.ButtonLabel
import com.evsanor.pressreader.android.R

/**
 * The follow button of the publication details: "Following" or "Follow" in a rounded outline.
 */
@Composable
fun FollowButton(
    modifier: androidx.compose.ui.Modifier,
    isFollowing: Boolean,
    onFollowAction: () -> Unit,
) {
    val followText = if (isFollowing) {
        stringResource(R.string.following)
    } else {
        stringResource(R.string.follow)
    }
    // The height is appended after the caller's modifier, so it follows any size modifiers the
    // caller already set.
    val buttonModifier = modifier.height(dimensionResource(R.dimen.publication_details_follow_button_height))
    val borderColor = MaterialTheme.colorScheme.onSecondary
    val border = BorderStroke(2.dp, SolidColor(borderColor))
    // The Int overload is a percentage of the shorter side, so a 40dp-high button gets 10dp
    // corners.
    val shape = RoundedCornerShape(25)
    // The click handler is recreated only when the callback changes.
    val clickAction = remember(onFollowAction) { { onFollowAction() } }
    @Suppress("UNCHECKED_CAST")
    val label = ButtonLabel(1, followText) as Function3<Any, Composer, Int, Any?>
    OutlinedButton(
        onClick = clickAction,
        modifier = buttonModifier,
        shape = shape,
        border = border,
    ) {
        // The button's row scope is passed as the first argument, with the current composer and 0.
        label.invoke(this, currentComposer, 0)
    }
}
