/*
 * Lists languages from a fixed list, each row showing the language name and its newspaper count
 * formatted for the default locale. Tapping a row reports its language to the optional listener.
 */
package app.localstore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.LanguageSelectedListener
import catalog3.Language
import java.text.NumberFormat

internal class LanguageAdapter(
    private val filter: NewspaperFilter,
    private val items: List<Language>
): RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    var listener: LanguageSelectedListener? = null

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = items[position]
        holder.titleView.text = language.name
        // NumberFormat.getInstance() uses the default locale, so a count of 12345 shows as 12,345
        // in an English locale.
        val count = NumberFormat.getInstance().format(language.newspaperCount)
        holder.countView.text = count
        // The listener is read at click time, so one set after binding still receives clicks;
        // while it is null, clicks do nothing.
        holder.itemView.setOnClickListener {
            listener?.onLanguageSelected(language)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        return LanguageViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.local_store_language_item, parent, false)
        )
    }

    inner class LanguageViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.title)
        val countView: TextView = itemView.findViewById(R.id.count)
    }

}
