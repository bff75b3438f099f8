/*
 * A FrameLayout that inflates puzzle_view into itself when constructed and adds no further
 * behaviour. DEFAULT_FLAGS is not read anywhere in this class.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.evsanor.pressreader.android.R

class PuzzleView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {

    private val layoutId: Int
        get() = R.layout.puzzle_view

    init {
        LayoutInflater.from(context).inflate(layoutId, this)
    }

    companion object {
        const val DEFAULT_FLAGS : Int = 0
    }
}
