/*
 * Shows a publication masthead: the logo that matches the current light or dark mode, or the title
 * as text when that logo URL is missing.
 */
@file:JvmName("PublicationHeaderKt")

package app.ui.compose

import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.evsanor.pressreader.android.R

@Composable
fun PublicationHeader(
    modifier: Modifier,
    lightLogoUrl: String?,
    darkLogoUrl: String?,
    title: String?,
) {
    // uiMode is masked to its night bits, and only UI_MODE_NIGHT_YES counts as dark, so an
    // undefined night mode falls back to the light logo.
    val isDarkTheme =
        (LocalConfiguration.current.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    // The dark theme shows the dark variant of the masthead
    val logoUrl = if (isDarkTheme) darkLogoUrl else lightLogoUrl
    Box(
        modifier = modifier,
        contentAlignment = Alignment.CenterStart,
    ) {
        // Only the URL for the current mode is checked. For example, dark mode with just a light
        // URL shows the title, not the light logo.
        if (logoUrl != null) {
            // ContentScale.Inside, with a fixed height and a capped width, scales a large logo
            // down to fit but never scales a small one up. Crossfade fades the logo in once it
            // loads.
            AsyncImage(
                modifier = Modifier
                    .height(dimensionResource(id = R.dimen.publication_details_masthead_height))
                    .widthIn(max = dimensionResource(id = R.dimen.publication_details_masthead_max_width)),
                model = ImageRequest.Builder(LocalContext.current)
                    .data(logoUrl)
                    .crossfade(true)
                    .build(),
                contentDescription = "Masthead",
                alignment = Alignment.Center,
                contentScale = ContentScale.Inside,
            )
        } else {
            // A null title gives an empty Text, so the box still composes with no visible label.
            Text(
                text = title ?: "",
                style = MaterialTheme.typography.titleLarge
            )
        }
    }
}
