/*
 * Clickable span whose drawing sets the text color to linkColor after the default styling, so that
 * color replaces the default link color.
 */
package app.callbacks6

import android.content.res.ColorStateList
import android.text.TextPaint
import android.text.style.ClickableSpan

abstract class ColorClickableSpan : ClickableSpan() {

    var linkColors: ColorStateList? = null

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.setColor(linkColor)
    }

    var linkColor: Int = 0

}
