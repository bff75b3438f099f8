/*
 * Shows the in-book search as a popup, with a search field above a list of results. Typing goes to
 * a SearchQueryListener, which debounces the query on this popup's handler and then calls
 * searchListener. Results can be delivered as a LiveData Observer through ObserverAdapter wrapping
 * a SearchResultCallback, which fills the BookSearchAdapter set up here. On dismiss, the list's
 * scroll offset and the restoreOnDismiss flag are handed once to pendingCallback, which is then
 * cleared.
 */
package app.recycler

import accounts.menu.ProviderLambda
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookreader.adapters.BookSearchAdapter
import app.callbacks3.BookReaderFragment
import app.pagination.PageSplitter
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.SearchView
import kotlin.jvm.internal.FunctionAdapter
import theme.ThemedContext

class BookSearchPopup(context: ThemedContext, pageSplitter: PageSplitter) : PopupWindow(context) {
    companion object {
        const val defaultScrollOffset = 0
    }

    /** Runs a search for the query typed in the popup. */
    fun interface SearchListener {
        fun onSearch(query: String?)
    }

    /** Listens to the search field: debounces typed queries and clears the results on close. */
    val searchViewListener = SearchQueryListener(this)
    /** Runs the debounced query; the reader sets it when it opens the popup. */
    var searchListener: SearchListener? = null
    val searchView: SearchView
    val recyclerView: RecyclerView
    val resultsView: RecyclerView get() = recyclerView
    /**
     * Starts as a no-op so the first removeCallbacks in the debounce always has a target; it is
     * replaced on each query change.
     */
    var pendingSearch: Runnable = Runnable {}
    /**
     * The no-argument Handler binds to the looper of the thread that builds the popup, so
     * construction belongs on a thread with a looper, normally the main one.
     */
    val handler = Handler()
    var pendingCallback: BookReaderFragment.SearchSession? = null
    /**
     * Passed to pendingCallback on dismiss, together with the list's scroll offset.
     */
    var restoreOnDismiss = true

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.book_search_popup, null)
        val displaySize = DeviceInfo.getDisplaySize(context)
        val desirablePopupWidth = context.resources.getDimension(R.dimen.book_reader_search_popup_width).toInt()
        // Clamps the width to the screen: a 400 px dimension on a 360 px wide display gives 360.
        val popupWidth = if (desirablePopupWidth > displaySize.x) {
            displaySize.x
        } else {
            desirablePopupWidth
        }
        width = popupWidth
        height = context.resources.getDimension(R.dimen.book_reader_search_popup_height).toInt()
        // Focusable so the search field can take keyboard input.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        searchView = contentView.findViewById(R.id.search)
        recyclerView = contentView.findViewById(R.id.recycler_view)
        val showBackButton = !DeviceInfo.isTablet()
        val forceShowBackButton = !DeviceInfo.isTablet()
        searchView.setHint(R.string.book_reader_search_hint)
        searchView.showBackIcon = showBackButton
        searchView.forceShowBackIcon = forceShowBackButton
        searchView.listener = searchViewListener
        // Tapping the search icon closes the popup instead of submitting.
        searchView.setSearchIconClickListener { dismiss() }
        searchView.requestSearchFocus()
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = BookSearchAdapter(pageSplitter)
        adapter.listener = RecyclerBinding(this, recyclerView)
        recyclerView.adapter = adapter
    }

    /**
     * The offset is read after super.dismiss(), from the list that still keeps its scroll state;
     * clearing pendingCallback makes a second dismiss report nothing.
     */
    override fun dismiss() {
        super.dismiss()
        pendingCallback?.let { callback ->
            callback.onDismiss(recyclerView.computeVerticalScrollOffset(), restoreOnDismiss)
        }
        pendingCallback = null
    }

    /**
     * Drop-down placement relative to the anchor is not used; the anchor only supplies the window.
     * Both layouts use the same x and y offsets, measured from the top-end corner on tablets and
     * from the centre on phones.
     */
    override fun showAsDropDown(anchor: View) {
        if (DeviceInfo.isTablet()) {
            showAtLocation(anchor, Gravity.TOP or Gravity.END, contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_search_popup_offset_x),
                    contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_search_popup_offset_y))
        } else {
            showAtLocation(anchor, Gravity.CENTER, contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_search_popup_offset_x),
                    contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_search_popup_offset_y))
        }
    }

    /**
     * Lets a SearchResultCallback serve as a LiveData Observer. Equality and hashCode follow the
     * wrapped callback, and SearchResultCallback keeps default identity equality, so two wrappers
     * are equal only around the same instance; this lets removeObserver match a newly built
     * wrapper.
     */
    class ObserverAdapter(val callback: SearchResultCallback) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(value: Any?) {
            callback(value)
        }

        override fun getFunctionDelegate(): Function<*> = callback

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> &&
                    other is FunctionAdapter &&
                    callback == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return callback.hashCode()
        }
    }
}
