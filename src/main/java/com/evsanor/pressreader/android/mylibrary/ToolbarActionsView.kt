/*
 * Inflates the library toolbar and shows the current selection in it: how many items are selected
 * and which action views respond. The public disposables set is cleared when the view is detached,
 * so subscriptions added to it end there.
 */
package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.pressreader.android.R
import io.reactivex.disposables.CompositeDisposable

class ToolbarActionsView : FrameLayout {

    val disposables = CompositeDisposable()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.my_library_toolbar, this)
    }

    /**
     * Shows how many items are selected; the actions on the selection are enabled only while
     * there is one.
     */
    fun onSelectionChanged(selection: Set<*>) {
        findViewById<TextView>(R.id.selection_size)?.text = selection.size.toString()
        // The four action views are looked up on every call; any that the layout lacks are
        // skipped.
        for (id in intArrayOf(R.id.unselect_all, R.id.lock, R.id.unlock, R.id.delete)) {
            findViewById<View>(id)?.isEnabled = selection.isNotEmpty()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        disposables.clear()
    }
}
