package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that can take the whole height it is offered (needFillVertically) instead of the
 * height of its image.
 */
open class PRImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var needFillVertically = true

    fun setNeedFillVertically(fill: Boolean) {
        if (needFillVertically != fill) {
            needFillVertically = fill
            requestLayout()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (needFillVertically && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            setMeasuredDimension(measuredWidth, MeasureSpec.getSize(heightMeasureSpec))
        }
    }
}
