/*
 * View helpers that run an action once the view has been laid out, toggle visibility, and expose a
 * layout inflater taken from the view's context.
 */
package app.arguments

import android.view.LayoutInflater
import android.view.View
import app.ui.layoutInflater

inline fun View.doOnLaidOut(crossinline action: (view: View) -> Unit) {
    // The action runs at once only when a layout has happened and none is pending; otherwise it
    // waits for the next layout change.
    if (isLaidOut && !isLayoutRequested) {
        action(this)
    } else {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself first, so the action runs on the first layout change
                // only.
                v.removeOnLayoutChangeListener(this)
                action(v)
            }
        })
    }
}

val View.layoutInflater: LayoutInflater
    get() = context.layoutInflater

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * JvmName avoids a clash with the layoutInflater property's getter, which would also be named
 * getLayoutInflater on the JVM.
 */
@JvmName("inflaterOf")
fun View.getLayoutInflater(): LayoutInflater = layoutInflater
