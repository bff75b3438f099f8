package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.pressreader.android.R
import io.reactivex.disposables.CompositeDisposable

class ToolbarActionsView : FrameLayout {

    val disposables = CompositeDisposable()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.my_library_toolbar, this)
    }

    /**
     * Subscriptions added to disposables are cleared when this view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        disposables.clear()
    }
}
