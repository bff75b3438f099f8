package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import app.reader.shared.lib.mylibrary.MyLibraryGroupItem
import com.evsanor.pressreader.android.R

class OrderImageTitleLayout : RelativeLayout {
    val titleView: OrderImageTitle

    /** The download progress of the shown issue; the order screen starts the download when it is clicked. */
    val downloadProgress: ProgressBar

    /** The library item of the shown issue (null when it is not in the library). */
    var myLibraryGroupItem: MyLibraryGroupItem? = null

    private var queued = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Passing this as root attaches the layout here and returns this view.
        val view: View = LayoutInflater.from(context).inflate(R.layout.order_title_layout, this)
        // The cast throws if thumbnailTitle is missing or another type.
        titleView = view.findViewById<View>(R.id.thumbnailTitle) as OrderImageTitle
        downloadProgress = view.findViewById(R.id.order_download_progress)
    }

    fun setData(title: String?) {
        titleView.setTitle(title)
    }

    /** Shows the subtitle and its library item's download state; queued marks a download waiting to start. */
    fun setData(item: MyLibraryGroupItem?, subtitle: String?, queued: Boolean) {
        myLibraryGroupItem = item
        this.queued = queued
        titleView.setTitle(subtitle)
        update()
    }

    /** Shows the download progress while the item is queued or downloading, and hides it once it is downloaded. */
    fun update() {
        val item = myLibraryGroupItem?.item
        if (item == null || item.isDownloaded() || (!queued && item.progressPercent == 0)) {
            downloadProgress.visibility = View.GONE
        } else {
            downloadProgress.visibility = View.VISIBLE
            downloadProgress.isIndeterminate = item.progressPercent == 0
            downloadProgress.progress = item.progressPercent
        }
    }
}
