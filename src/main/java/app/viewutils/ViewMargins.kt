package app.viewutils

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMarginsRelative

/**
 * Sets the given relative margins of a view inside a margin-aware parent; margins left null keep
 * their current value.
 */
fun View.setMargins(
    marginStart: Int? = null,
    marginTop: Int? = null,
    marginEnd: Int? = null,
    marginBottom: Int? = null
) {
    updateLayoutParams<ViewGroup.MarginLayoutParams> {
        updateMarginsRelative(
            start = marginStart ?: this.marginStart,
            top = marginTop ?: topMargin,
            end = marginEnd ?: this.marginEnd,
            bottom = marginBottom ?: bottomMargin
        )
    }
}
