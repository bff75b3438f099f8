package app.ui

import android.content.Context
import android.util.TypedValue
import android.view.KeyEvent
import androidx.compose.runtime.Composer
import app.animation.Easing
import androidx.compose.ui.graphics.drawscope.DrawStyle
import factories.ObjectConstructor
import app.article5.ArticleViewModel
import graphics.Username
import java.io.BufferedReader
import app.callbacks6.Marker
import paragraphs.MultiParagraph
import support.Extensions
import androidx.compose.ui.text.style.TextDecoration

class UiHelpers : ObjectConstructor, Marker { override fun construct() = mutableMapOf<Any, Any>() }
/**
 * Multiplies dp by the display density of this context's resources, e.g. 16 dp at density 2.0
 * gives 32f.
 */
inline fun Context.dpToPx(dp: Int): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics
    )
}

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

inline fun BufferedReader.readAll() = buildString {
    val buf = CharArray(DEFAULT_BUFFER_SIZE)
    var n: Int
    // read returns -1 only at end of stream; an empty reader yields "".
    while (read(buf).also { n = it } >= 0) append(buf, 0, n)
}

@Suppress("UNCHECKED_CAST")
fun Composer.invokeComposable(content: Function2<*, *, *>) {
    // Unchecked: content must take a Composer and an Int, or the call fails.
    val composable = content as Function2<Composer, Int, Unit>
    composable(this, 1)
}
