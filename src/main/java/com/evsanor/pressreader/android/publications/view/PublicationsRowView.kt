/*
 * A row container holding publication cells and spacers in an inflated LinearLayout, plus per-row
 * state such as scroll position, column count and Rx subscriptions. recycleChildren empties the
 * row but keeps its child views in pools for reuse.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import androidx.core.view.children
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import io.reactivex.disposables.CompositeDisposable

open class PublicationsRowView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.publications_row_view, this)?.let { root ->
            linearLayout = root.findViewById(R.id.list)
        }
    }

    /**
     * Before removal, thumbnails are reset and saved to thumbnailViews, and Space views are saved
     * to spacerViews. clear() disposes the current subscriptions but leaves the
     * CompositeDisposable usable for the next binding.
     */
    fun recycleChildren() {
        linearLayout.children.forEach {
            when (it) {
                is ThumbnailView -> thumbnailViews.add(it)
                is Space -> spacerViews.add(it)
            }
            if (it is ThumbnailView) {
                it.resetThumbnail()
            }
        }
        linearLayout.removeAllViews()
        subscription.clear()
    }

    /**
     * Assigned right after inflation in the constructor, before recycleChildren can run.
     */
    lateinit var linearLayout: LinearLayout

    var haveIssues = false
    var scrollPosition = 0
    /** The cover height of the row's cells (their width * 1.29), set by the hub adapter. */
    var itemHeight = 0
    var columnCount = 0
    val subscription = CompositeDisposable()
    val thumbnailViews = ArrayList<View>()
    val pendingViews = ArrayList<View>()
    var linkedService = false
    val cachedViews = ArrayList<View>()

    val spacerViews = ArrayList<View>()
}
