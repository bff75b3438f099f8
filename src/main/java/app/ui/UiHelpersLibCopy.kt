package app.ui

// Library code moved verbatim from UiHelpers.kt: R8-merged library internals (compose text paragraph drawing, compose key event type and id) that nothing in the program calls.
import app.animation.Easing
import androidx.compose.ui.graphics.drawscope.DrawStyle
import app.article5.ArticleViewModel
import graphics.Username
import paragraphs.MultiParagraph
import support.Extensions
import androidx.compose.ui.text.style.TextDecoration

inline fun MultiParagraph.drawItems(
    scope: Username,
    transition: Easing?,
    animationValues: Float,
    windowInsets: ArticleViewModel?,
    layoutDirection: TextDecoration?,
    drawStyle: DrawStyle?
) {
    // Paragraphs stack top to bottom: after each one paints, the scope moves down by its height,
    // so the scope ends shifted by the total height.
    for (info in paragraphInfoList) {
        info.paragraph.paint(scope, transition, animationValues, windowInsets, layoutDirection, drawStyle)
        scope.translate(0f, info.paragraph.getHeight())
    }
}

/**
 * Down maps to 2, up to 1, and any other action to 0.
 */
inline fun getKeyEventType(event: KeyEvent): Int =
    when (event.action) {
        KeyEvent.ACTION_DOWN -> 2
        KeyEvent.ACTION_UP -> 1
        else -> 0
    }

inline fun getKeyEventId(event: KeyEvent): Long = Extensions.keyFromCode(event.keyCode)
