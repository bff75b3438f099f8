/*
 * Builds the top app bar for a catalog screen, with a title, a back button on the left and a
 * search button among the actions. Each button is tied to a caller callback. The scroll behaviour
 * drives both the bar's scrolling and its shadow.
 */
package app.catalog.ui2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchTopBarContent(
    scrollBehavior: TopAppBarScrollBehavior,
    title: String,
    onSearchClick: () -> Unit,
    onBackClick: () -> Unit,
) {
    // Container and scrolled-container colours are both surface, so scrolling changes no colour
    // and the elevation-based shadow is the only visual cue.
    TopAppBar(
        title = {
            Text(text = title)
        },
        // The bar casts a shadow only once content has scrolled beneath it
        modifier = Modifier.shadow(elevation = if (scrollBehavior.state.contentOffset == 0f) 0.dp else 4.dp),
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                // The auto-mirrored arrow flips in right-to-left layouts, and its label comes from
                // resources for screen readers.
                Icon(
                    imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                    contentDescription = stringResource(R.string.screen_reader_back_button_label),
                )
            }
        },
        actions = {
            IconButton(onClick = onSearchClick) {
                // The action shows only an icon, so this string resource description is what
                // accessibility services announce.
                Icon(
                    imageVector = Icons.Outlined.Search,
                    contentDescription = stringResource(R.string.screen_reader_search_button_label),
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.surface,
            scrolledContainerColor = MaterialTheme.colorScheme.surface,
            titleContentColor = MaterialTheme.colorScheme.onSurface,
        ),
        scrollBehavior = scrollBehavior,
    )
}
