/*
 * Small helpers: a map factory, dp-to-pixel conversion, reading a whole stream, and an unchecked
 * call of a composable lambda.
 */
package app.ui

import android.content.Context
import android.util.TypedValue
import android.view.KeyEvent
import androidx.compose.runtime.Composer
import factories.ObjectConstructor
import java.io.BufferedReader
import app.callbacks6.Marker

class UiHelpers : ObjectConstructor, Marker { override fun construct() = mutableMapOf<Any, Any>() }
/**
 * At a display density of 2.0, 8 dp gives 16f.
 */
inline fun Context.dpToPx(dp: Int): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp.toFloat(),
        resources.displayMetrics
    )
}


inline fun BufferedReader.readAll() = buildString {
    val buf = CharArray(DEFAULT_BUFFER_SIZE)
    var n: Int
    // Appends chunks until read returns -1; the reader is left open afterwards.
    while (read(buf).also { n = it } >= 0) append(buf, 0, n)
}

@Suppress("UNCHECKED_CAST")
fun Composer.invokeComposable(content: Function2<*, *, *>) {
    // The cast is unchecked, so a lambda with other parameter types fails only when it is called.
    val composable = content as Function2<Composer, Int, Unit>
    composable(this, 1)
}
