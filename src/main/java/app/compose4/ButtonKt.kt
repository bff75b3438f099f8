/*
 * Shared Material 3 button with rounded corners and a plain text label; the colored variants pass
 * their colors in here.
 */
@file:JvmName("ButtonKt")

package app.compose4

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.material3.Button as MaterialButton

@Composable
public fun Button(
    modifier: Modifier,
    text: String,
    colors: ButtonColors,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The Int overload means 20 percent of the shorter side, so the corners scale with the
    // button's size.
    val shape = RoundedCornerShape(20)

    MaterialButton(
        onClick = { onClick() },
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors
    ) {
        Text(text)
    }
}
