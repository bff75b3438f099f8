/*
 * View helpers that force text to one ellipsized line across a view tree, install window-inset
 * listeners, read trimmed text from a text field and change selected margins.
 */
@file:JvmName("ViewUtils")

package app.insets

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dispatch.ActionRouter
import androidx.core.view.ViewCompat
import com.google.android.material.textfield.TextInputLayout

fun setSingleLineRecursive(view: View?) {
    // A TextView ends the recursion here, while a null view or a view that isn't a group is left
    // untouched.
    if (view is TextView) {
        view.maxLines = 1
        view.isSingleLine = true
        view.ellipsize = TextUtils.TruncateAt.END
        return
    }

    if (view is ViewGroup) {
        for (i in 0 until view.childCount)
            setSingleLineRecursive(view.getChildAt(i))
    }
}

fun View.installInsetsListener() {
    ViewCompat.setOnApplyWindowInsetsListener(this, ActionRouter(14, this))
}

fun installBottomInsets(paddings: Int, view: View) {
    // The result is true when bit 2 is clear. For example, paddings 3 has bit 2 set, so the result
    // is false and the bottom inset is kept as padding.
    val bottom = paddings and 2 == 0
    ViewCompat.setOnApplyWindowInsetsListener(view, InsetsPaddingListener(bottom))
}

fun TextInputLayout?.getTrimmedText() : String {
    // A null layout, edit text or text gives an empty string, and trimming drops spaces and
    // control characters at both ends.
    return this?.editText?.text?.toString().orEmpty().trim { it <= ' ' }
}

fun View.setMargins(right: Int? = null, bottom: Int? = null) {
    (this.layoutParams as ViewGroup.MarginLayoutParams).apply {
        rightMargin = right ?: rightMargin
        topMargin = topMargin
        leftMargin = leftMargin
        bottomMargin = bottom ?: bottomMargin
        // Assigning layoutParams again makes the view request a new layout with the changed
        // margins.
        this@setMargins.layoutParams = this
    }
}
