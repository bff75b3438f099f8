package app.compose3

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** The close glyph with the content description "Back", as the back button's icon draws it. */
@Composable
fun BackIcon() {
    Icon(Icons.Filled.Close, "Back")
}
