/*
 * Builds the strip shown over a publication thumbnail, returned as a lambda for AnimatedVisibility
 * content.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.R

/**
 * The strip is a centred column 70% wide on the black_transparent color with vertical padding, and
 * all its text uses the theme's onPrimary color.
 */
internal fun SponsorCaption(
    sponsorName: String?,
    caption: String?,
): @Composable AnimatedVisibilityScope.() -> Unit = {
    val boxModifier = Modifier.fillMaxWidth(0.7f)

    val colorValue = colorResource(R.color.black_transparent)
    Column (
        modifier = boxModifier
            .background(colorValue, shape = RectangleShape)
            .padding(vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A sponsor takes precedence: when sponsorName is set, the caption is ignored and two
        // lines appear, a fixed lead-in string and then the sponsor name in a title style.
        if (sponsorName != null) {
            Text(
                text = stringResource(R.string.brought_to_you_by),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.bodyMedium
            )
            Text(
                text = sponsorName,
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.titleSmall
            )
        } else
            caption?.let {
                // The caption appears only when there is no sponsor. With both values null the
                // column is empty, but Thumbnail hides the overlay in that case.
                Text(
                    text = it,
                    color = MaterialTheme.colorScheme.onPrimary,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
    }
}
