package callbacks

import androidx.recyclerview.widget.RecyclerView
import app.article.Section2
import app.listeners.TocAdapter
import app.listeners.TocPopupWindow
import com.evsanor.pressreader.android.R

/**
 * The sections of the issue (SectionBuilder's list) for the contents popup: kind 1 (the only one
 * built, by TocPopupWindow.loadIssue) shows them in the popup's list.
 */
class SectionsCallbacks(@JvmField val kind: Int, @JvmField val target: Any) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        val popup = target as TocPopupWindow
        val recycler = popup.contentView.findViewById<RecyclerView>(R.id.recycler)
        val adapter = recycler.adapter as TocAdapter
        adapter.sections = value as List<Section2>
        adapter.notifyDataSetChanged()
    }
}
