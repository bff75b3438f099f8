package app.arguments

import android.view.View

/** Visibility helpers: hide keeps the view's space in the layout, collapse gives it up. */
object Views {
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.INVISIBLE
    }

    @JvmStatic
    fun collapse(view: View) {
        view.visibility = View.GONE
    }
}
