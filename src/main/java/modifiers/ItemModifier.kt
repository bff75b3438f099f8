package modifiers

import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * The fill of a catalog filter chip: the theme's secondary colour, under onSecondary text.
 */
fun Modifier.itemModifier(): Modifier = composed {
    background(MaterialTheme.colorScheme.secondary)
}
