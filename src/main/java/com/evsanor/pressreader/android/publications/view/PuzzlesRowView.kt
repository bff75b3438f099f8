/*
 * Sets up a RecyclerView as a horizontal row with side padding and spacing between items. All
 * three constructors call initLayout, which first touches the injection component, then installs a
 * horizontal linear layout manager, padding and a left-spacing decoration.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.decor.LeftSpacingDecoration
import di.component

import com.evsanor.pressreader.android.R

class PuzzlesRowView : RecyclerView {

    constructor(context: Context) : super(context) {initLayout()}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {initLayout()}
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {initLayout()}

    fun initLayout() {
        // fails if the injection component has not been set up
        component
        // The manager is built vertical and then switched, so the row ends up horizontal and not
        // reversed.
        val manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        layoutManager = manager
        resources.getDimensionPixelOffset(R.dimen.books_edge_padding).let { padding ->
            setPadding(padding, 0, padding, 0)
            // Items can scroll through the padding area, while the first and last items still
            // start inset by the edge padding.
            clipToPadding = false

            resources.getDimensionPixelOffset(R.dimen.books_cell_spacing).let { spacing ->
                addItemDecoration(LeftSpacingDecoration(spacing))
            }
        }

    }
}
