/*
 * Button variant that uses the Material theme's primary color for its fill and onPrimary for its
 * text, passing layout to the shared Button.
 */
@file:JvmName("ThemedButtonKt")

package app.compose4

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
public fun ThemedButton(
    modifier: Modifier,
    text: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // onPrimary is the scheme's contrasting color for content drawn on primary.
    val colors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.primary,
        contentColor = MaterialTheme.colorScheme.onPrimary
    )

    Button(modifier, text, colors, enabled, { onClick() })
}
