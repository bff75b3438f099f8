package com.evsanor.pressreader.android.reading.nativeflow.comments

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evsanor.pressreader.android.R

class AddCommentViewFlow(context: Context, commentsThreadView: BaseCommentsThreadView) :
    FrameLayout(context, null, 0) {

    /** The thread whose add-comment form this flow shows (NativeSmartFlow asks it about Back). */
    @JvmField
    val commentView: BaseCommentsThreadView = commentsThreadView

    init {
        // Inflating with this view as root attaches the layout's views as children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.article_flow_add_comment, this)
    }
}
