/*
 * ViewSwitcher that gives the same window insets to every child and returns them as received. The
 * override is final, so subclasses cannot change this dispatch.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.ViewSwitcher
import androidx.core.view.children

open class InsetsDispatchingViewSwitcher : ViewSwitcher {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    final override fun dispatchApplyWindowInsets(insets: WindowInsets?): WindowInsets? {
        for (child in children) {
            child.dispatchApplyWindowInsets(insets)
        }
        return insets
    }
}
