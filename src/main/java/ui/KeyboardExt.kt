package ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * A touch on this view (outside the text fields that take their own touches) hides the soft
 * keyboard and takes the focus from the focused field.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.hideKeyboardOnTouchOutside() {
    setOnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_DOWN) {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
            view.rootView.findFocus()?.clearFocus()
        }
        false
    }
}
