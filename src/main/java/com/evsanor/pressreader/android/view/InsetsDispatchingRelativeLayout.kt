/*
 * RelativeLayout that hands the same window insets to every child and returns them as received. A
 * child that consumes the insets cannot stop its later siblings from getting them.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.RelativeLayout
import androidx.core.view.children

class InsetsDispatchingRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets? {
        for (child in children) {
            child.dispatchApplyWindowInsets(insets)
        }
        return insets
    }
}
