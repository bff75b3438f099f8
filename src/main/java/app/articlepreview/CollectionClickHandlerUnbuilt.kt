package app.articlepreview

import catalog3.SearchItem
import app.localstore.SearchSuggestionsAdapter

// Branches of CollectionClickHandler's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: else (2)

            else -> {
                (first as SearchSuggestionsAdapter)
                    .clickListener?.let { holder ->
                        val item = second as SearchItem
                        // Every clicked item must be a NamedItem, or the cast throws. isHistory
                        // tells history entries from fresh suggestions.
                        val name = (item as SearchItem.NamedItem).name
                        val isHistory = item is SearchItem.HistoryItem
                        holder.suggestionsView.clickedListener?.onItemSelected(name, isHistory)
                    }
            }
