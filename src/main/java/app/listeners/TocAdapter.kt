/*
 * Binds TOC sections to RecyclerView rows. Each row shows a section's name and page range, or a
 * formatted page label when the section has no name. Taps go to the listener through a
 * ClickDispatcher that carries that section. The rows read from sections, which callers replace as
 * a whole.
 */
package app.listeners

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.article.Section2
import android.view.LayoutInflater
import com.evsanor.pressreader.android.R

class TocAdapter(val listener: TocItemListener) : RecyclerView.Adapter<CollectionViewHolder>() {

    /**
     * Nothing here notifies the adapter on assignment, so a new list shows only after a notify
     * call.
     */
    var sections: List<Section2> = emptyList()

    override fun getItemCount(): Int {
        return sections.size
    }

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        val section = sections[position]
        val page = section.startPage
        val title = page.sectionName
        val pagesView = holder.pagesView
        val titleView = holder.titleView
        // Named sections show their name and range: pages 4 to 7 give "4 - 7", and a section
        // starting and ending at 4 gives "4".
        if (title != null && title.length != 0) {
            if (titleView != null) {
                titleView.text = page.sectionName
            }
            if (pagesView != null) {
                val number = page.number
                // A single page shows its number, a longer section its page range
                pagesView.text = if (number == section.endPage.number) {
                    number.toString()
                } else {
                    "${page.number} - ${section.endPage.number}"
                }
            }
        } else {
            if (titleView != null) {
                val context = titleView.context
                if (context != null) {
                    // Unnamed sections show the start page's label through the toc_page_number
                    // format string.
                    val format: String? = context.getString(R.string.toc_page_number)
                    if (format != null) {
                        titleView.text = String.format(format, page.label)
                    }
                }
            }
            if (pagesView != null) {
                // Rows are recycled, so the text is cleared in case the row still holds a range
                // from a previous section.
                pagesView.text = ""
            }
        }
        // A new listener is set on every bind so a recycled row reports the section it now shows.
        holder.itemView.setOnClickListener(ClickDispatcher(0, listener, section))
        if (titleView != null) {
            // Both views take the section's selection flag, which replaces any state left from a
            // previous binding.
            titleView.isSelected = section.isSelected
        }
        if (pagesView != null) {
            pagesView.isSelected = section.isSelected
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        return CollectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.toc_item, parent, false))
    }
}
