/*
 * Button variant that fills with the app theme's accent color and draws its label in the Material
 * primary color, passing layout to the shared Button.
 */
@file:JvmName("AccentButtonKt")

package app.compose4

import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.theme.LocalTheme

@Composable
public fun AccentButton(
    modifier: Modifier,
    text: String,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // Read from the nearest provided theme.
    val theme = LocalTheme.current

    val colors = ButtonDefaults.buttonColors(
        containerColor = theme.accent,
        contentColor = MaterialTheme.colorScheme.primary
    )

    // The enabled argument is passed through to the button.
    Button(modifier, text, colors, enabled, { onClick() })
}
