/*
 * Renders one publication as a full-width list row built on ThumbnailView. bindModel fills in the
 * cover, ribbon, title, date, smart-layout icon and download progress from a CoverCell, and wires
 * every click area to the model. It resets the thumbnail first, so it can be called again for each
 * new model.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.v2.thumbnail.view.DownloadProgressView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.publications.CoverCell
import app.download3.LibraryDocument

open class PublicationListItemView : ThumbnailView {
    companion object {
        const val UNSET = 0
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override val layoutId get() = R.layout.publication_list_item_view

    /**
     * Because this override is final, subclasses cannot undo the full-width, wrap-content sizing
     * that replaces whatever super set.
     */
    final override fun checkThumbnailSize() {
        super.checkThumbnailSize()
        layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun bindModel(model: CoverCell) {
        resetThumbnail()
        bindThumbnail(model)
        updateRibbon(model)

        findViewById<TextView>(R.id.title).text = model.title
        // The date line is hidden for LibraryDocument services and otherwise shown with the
        // model's formatted date.
        if (model.service is LibraryDocument) {
            findViewById<TextView>(R.id.date).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.date).visibility = View.VISIBLE
            findViewById<TextView>(R.id.date).text = model.formatDate(context)
        }
        findViewById<View>(R.id.smart_layout_icon).visibility = if (model.hasSmartLayout()) View.VISIBLE else View.GONE
        findViewById<DownloadProgressView>(R.id.download_progress).apply {
            visibility = View.VISIBLE
            bindModel(model.downloadState())
        }
        // The row, title and date all call model.onItemClick with the same id, and nothing fires
        // while id is null.
        setOnClickListener { v: View? -> id?.let { id -> v?.let { it1 -> model.onItemClick(it1, id) } } }
        findViewById<TextView>(R.id.title).setOnClickListener { id?.let { id -> model.onItemClick(this, id) } }
        findViewById<TextView>(R.id.date).setOnClickListener { id?.let { id -> model.onItemClick(this, id) } }
    }
}
