@file:JvmName("IconKt")

package ui

import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector

/** A Material icon of [imageVector], tinted with [tint] (a packed colour; the content colour by default). */
@Composable
fun VectorIcon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier? = null,
    tint: Long = LocalContentColor.current.value.toLong()
) {
    Icon(imageVector, contentDescription, modifier ?: Modifier, Color(tint.toULong()))
}

/** A Material icon of [painter], tinted with [tint] (a packed colour; the content colour by default). */
@Composable
fun PainterIcon(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier? = null,
    tint: Long = LocalContentColor.current.value.toLong()
) {
    Icon(painter, contentDescription, modifier ?: Modifier, Color(tint.toULong()))
}
