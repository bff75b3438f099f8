package app.radio2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A row of dots, one per item of the radio section; the dot of the current item is selected
 * (its drawable, dot_pager_indicator, colours the selected dot).
 */
class DotPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /** The dot views, in item order; the radio screen fills it together with the children. */
    var dots: ArrayList<View> = ArrayList()

    /** The index of the selected dot. */
    var currentItem: Int = 0
        set(value) {
            field = value
            dots.forEachIndexed { index, dot -> dot.isSelected = index == value }
        }
}
