/*
 * A full-screen overlay that lists filter choices in a vertical RecyclerView and reports
 * selections and closing through FilterListener. The init block inflates the layout and wires the
 * close icon and background taps. setItems retitles the panel and rebuilds its decorations, and an
 * Escape press also closes it. Whether a background tap dismisses the panel depends on how the
 * container is sized.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.books2.BookCategory
import catalog3.Category
import catalog3.Country
import catalog3.Language
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.model.Region
import app.di5.AppContainer
import app.decor.DividerItemDecoration
import app.text.util.DeviceInfo

class PublicationsFilterView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface FilterListener {
        fun onClose()
        fun onRegionSelected(region: Region)
        fun onSectionSelected(section: Country, filter: NewspaperFilter)
        fun onPublisherSelected(publisher: Language, filter: NewspaperFilter)
        fun onItemSelected(item: Category, filter: NewspaperFilter)
        fun onSubFilterSelected(subItem: BookCategory, filter: NewspaperFilter)
    }

    var listener: FilterListener? = null
    var container: ViewGroup? = null

    /**
     * True unless the container is MATCH_PARENT in either dimension. A missing container or
     * missing layout params also counts as wrap content.
     */
    val isWrapContent: Boolean
        get() = (container?.layoutParams?.width != ViewGroup.LayoutParams.MATCH_PARENT && container?.layoutParams?.height != ViewGroup.LayoutParams.MATCH_PARENT)

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.publications_filter_view, this)
        root?.let {
            container = root.findViewById(R.id.publications_filter_view_container)
            val background = root.findViewById<View>(R.id.publications_filter_view_background)
            root.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            root.findViewById<View>(R.id.close_icon).setOnClickListener {
                listener?.onClose()
            }
            // Background taps close the panel only in wrap-content mode, while the close icon
            // closes it in any mode.
            background?.setOnClickListener { if (isWrapContent) listener?.onClose() }
            root.findViewById<RecyclerView>(R.id.publications_filter_items_view).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
    }

    fun setItems(mainTitle: String?, decor: DividerItemDecoration?) {
        findViewById<TextView>(R.id.title).text = mainTitle
        findViewById<RecyclerView>(R.id.publications_filter_items_view).run {
            // All existing decorations are removed on each call.
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            // The caller's decoration is added only on phones. A non-null decor also turns on the
            // standard divider when the user setting allows it, so a tablet can end up with the
            // divider alone.
            if (decor != null && !DeviceInfo.isTablet()) {
                addItemDecoration(decor)
            }
            if (decor != null && AppContainer.getInstance().userSettings.isDividerEnabled()) {
                addItemDecoration(DividerItemDecoration(context, resources.getColor(R.color.colorDivider), 35f))
            }
        }
    }

    /**
     * Escape is consumed on both key down and key up while the view is visible, but onClose fires
     * only on up, so one press closes once. When the view is hidden, Escape is passed on as usual.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_ESCAPE && visibility == View.VISIBLE) {
            if (event.action == KeyEvent.ACTION_UP) {
                listener?.onClose()
            }
            return true
        }
        return super.dispatchKeyEvent(event)
    }
}
