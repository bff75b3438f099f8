/*
 * Supplies tab labels for a TabLayoutMediator in the book reader, and also implements
 * CompletableOnSubscribe. For tab labels, owner must be a View that supplies the Context, and
 * argument must be the ViewPager2 whose adapter is the book content adapter. The label is picked
 * by the type of the adapter item at the tab's position.
 */
package app.callbacks2

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import catalog3.CatalogManager
import publications.hub.HubViewModel
import logging.Logger
import io.reactivex.CompletableOnSubscribe
import io.reactivex.internal.operators.completable.CompletableCreate
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import app.bookreader.adapters.BookContentAdapter as BookContentPagerAdapter

class CallbackRouter(
    @JvmField val kind: Int,
    @JvmField val owner: Any?,
    @JvmField val argument: Any?
    ) : CompletableOnSubscribe,
    TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Each cast throws ClassCastException if owner is not a View, argument is not a
        // ViewPager2, or the adapter is another type. A null adapter fails at the adapter cast.
        val context = (owner as View).context
        val adapter = (argument as ViewPager2).adapter
        // Tab positions index straight into the adapter's items, so the tabs and the list must
        // stay the same length and order. The when is used as a value and has no else, so these
        // three types must be every ContentItem kind.
        tab.text = when ((adapter as BookContentPagerAdapter).items[position]) {
            is BookContentPagerAdapter.ContentItem.TableOfContentItem -> context.getString(R.string.book_reader_table_of_content)
            is BookContentPagerAdapter.ContentItem.BookmarksItem -> context.getString(R.string.book_reader_bookmarks)
            is BookContentPagerAdapter.ContentItem.HighlightsItem -> context.getString(R.string.book_reader_highlights)
        }
    }

    @Throws(InterruptedException::class)
    override fun subscribe(callback: io.reactivex.CompletableEmitter) {
        when (kind) {
        }
    }
}
