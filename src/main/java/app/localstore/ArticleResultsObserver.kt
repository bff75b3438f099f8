/*
 * Turns each successful search result into one page for the pager's pending emitter. It sends the
 * items past startOffset and then completes, or it marks the end when none remain.
 */
package app.localstore

import androidx.lifecycle.Observer
import app.ui2.Resource
import com.evsanor.pressreader.android.publications.model.ArticlesSearchResult

class ArticleResultsObserver(private val pager: SearchArticlesPager) : Observer<Resource<ArticlesSearchResult>> {
    override fun onChanged(result: Resource<ArticlesSearchResult>) { when (result) {
        is Resource.Success -> {
            val allItems = result.data.items ?: ArrayList()
            // Only items from startOffset onward are new: 30 items with startOffset 20 give a
            // slice of 10. subList throws if startOffset is larger than the list size.
            val itemsSlice = allItems.subList(result.data.startOffset, allItems.size)
            if (itemsSlice.isEmpty()) {
                // When the slice is empty, the pending emitter is completed without items.
                pager.reachedEnd = true
                pager.pendingEmitter?.onComplete()
            } else {
                pager.pendingEmitter?.onNext(itemsSlice)
                pager.pendingEmitter?.onComplete()
            }
        }

        else -> {

        }
    }
    }
}
