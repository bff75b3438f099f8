package app.catalog

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

// The compiled-form calls of the catalog's compose lambdas (trailing composer and change flags),
// handed on to the composables through PublicationsScreen.

internal fun <T> Flow<T>.collectAsState(initial: T, composer: Composer, changed: Int): State<T> =
    PublicationsScreen.collectAsState(this, initial, composer, changed)

internal fun <T> StateFlow<T>.collectAsState(composer: Composer): State<T> =
    PublicationsScreen.collectAsState(this, composer, 0)

internal fun ThemeWrapper(modifier: Modifier?, content: Any, composer: Composer, changed: Int) =
    PublicationsScreen.ThemeWrapper(modifier, content as Function2<*, *, *>, composer, changed)
