package com.facebook.appevents.iap

import app.library.LibraryItem
import com.evsanor.pressreader.android.view.PagesView

/**
 * A compiler-made runnable; [kind] names the call site. Kind 1: a pages view shows an issue found
 * in the library with its own pages (PagesView.loadIssue; the remote path shows the server's
 * thumbnails instead).
 */
class IssuePagesRunnable(@JvmField val kind: Int, @JvmField val view: Any?, @JvmField val issue: Any?) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val pagesView = view as PagesView
                pagesView.adapter = pagesView.IssuePagesAdapter(issue as LibraryItem)
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
