/*
 * Lists search suggestions in a RecyclerView from a list submitted once at construction.
 * SpecialItem entries use the title layout and all others the item layout, chosen by the ordinal
 * of SuggestionViewType. Binding sets the row text and wires taps on named items and the clear
 * button to an optional SearchSuggestionsHolder. The diff callback matches rows by equals and
 * compares contents by class and, for named items, by name.
 */
package app.localstore

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.callbacks6.DiffListAdapter
import catalog3.SearchItem
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.publications.view.SearchSuggestionsHolder
import logging.Logger

class SearchSuggestionsAdapter(
    private val suggestions: List<SearchItem>

) : DiffListAdapter<SearchItem, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * getItemViewType returns these ordinals, and onCreateViewHolder compares against
     * Title.ordinal, so reordering the constants swaps the layouts.
     */
    enum class SuggestionViewType {
        Item,
        Title
    }

    /**
     * While null, taps on suggestions and the clear button do nothing.
     */
    var clickListener: SearchSuggestionsHolder? = null
    init {
        submitList(suggestions)
    }
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is SearchItem.SpecialItem) {
            SuggestionViewType.Title.ordinal
        } else {
            SuggestionViewType.Item.ordinal
        }
    }

    inner class SuggestionViewHolder(view: View): RecyclerView.ViewHolder(view) {
        /**
         * Both layouts must contain this title id; the clear button may be absent, hence the
         * nullable field.
         */
        val titleView : TextView = view.findViewById(com.facebook.R.id.title)
        val clearButton: View? = view.findViewById(R.id.clear_button)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as SuggestionViewHolder
        val item = getItem(position)
        val textView = holder.titleView
        val clearButton = holder.clearButton
        when (item) {
            is SearchItem.NamedItem -> {
                textView.text = item.name
                // The listener is replaced on each bind, so a reused row reports the item it now
                // shows.
                holder.itemView.setOnClickListener {
                    clickListener?.onTapSuggestion(item)
                }
            }
            is SearchItem.ClearHistoryItem -> {
                textView.text = holder.itemView.context.resources.getString(R.string.history)
                clearButton?.visibility = View.VISIBLE
                clearButton?.setOnClickListener {
                    // Passes the adapter itself so the holder can act on this list after clearing
                    // history.
                    clickListener?.onTapClearHistory(this)
                }
            }
            is SearchItem.LoadingItem -> {
                textView.text = holder.itemView.context.resources.getString(R.string.search_trending_title)
                clearButton?.visibility = View.GONE
            }
            is SearchItem.ShowAllItem -> {
                textView.text = holder.itemView.context.resources.getString(R.string.suggestions)
                clearButton?.visibility = View.GONE
            }
            else -> {
                Logger.tag("SearchSuggestionsAdapter")
                Logger.error("Unknown item ${item::class}")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SuggestionViewHolder(
            LayoutInflater.from(parent.context).inflate(
            if (viewType == SuggestionViewType.Title.ordinal)
                R.layout.search_suggestion_title
            else
                R.layout.search_suggestion_item,
            parent, false)
        )
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<SearchItem>() {
            override fun areContentsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean {
                // Items of the same class have the same contents if they are special items. Named
                // items also need equal names.
                return (oldItem.javaClass == newItem.javaClass) && ((newItem is SearchItem.SpecialItem) || (newItem is SearchItem.NamedItem && oldItem is SearchItem.NamedItem && newItem.name == oldItem.name))
            }

            override fun areItemsTheSame(oldItem: SearchItem, newItem: SearchItem): Boolean {
                return oldItem.equals(newItem)
            }
        }
    }
}
