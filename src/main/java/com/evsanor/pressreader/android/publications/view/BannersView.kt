/*
 * Lays out promo banners as a horizontal, edge-padded RecyclerView. The init block sets the layout
 * manager, padding and spacing. Banner clicks, dismissal and actions are meant to reach the
 * BannersListener held in listener.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import app.ui.decor.LeftSpacingDecoration

class BannersView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    var listener: BannersListener? = null

    interface BannersListener {
        fun onBannerClick()
        fun onBannersDismissed()
        fun onBannerAction(title: String, action: String)
    }

    init {
        layoutManager = LinearLayoutManager(context).apply { setOrientation(RecyclerView.HORIZONTAL) }
        val padding = resources.getDimensionPixelOffset(R.dimen.publications_edge_padding)
        val cellSpacing = resources.getDimensionPixelOffset(R.dimen.publications_promo_banner_cell_spacing)
        val topPadding = resources.getDimensionPixelOffset(R.dimen.publications_promo_banner_top_spacing)
        setPadding(padding, topPadding, padding, topPadding)
        // With clipping off, banners can scroll through the side padding instead of being cut off
        // at its edge.
        clipToPadding = false
        addItemDecoration(LeftSpacingDecoration(cellSpacing))
    }
}
