/*
 * Shows search suggestions in a recycler inflated from layout. On tablets the recycler uses a
 * two-column grid whose span sizes come from TitleSpanSizeLookup; elsewhere it uses a
 * single-column list. clickedListener holds whoever handles a chosen suggestion or a dismissal,
 * and the view's subscriptions are disposed when it leaves the window.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.R
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.publications.ui.TitleSpanSizeLookup
import app.text.util.DeviceInfo

class SearchSuggestionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    lateinit var itemsRecycler: RecyclerView

    var clickedListener: SuggestionClickListener? = null

    private val disposables = CompositeDisposable()

    init {

        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.search_suggestions_list_view, this).apply {
            itemsRecycler = findViewById(R.id.search_suggestions_items_view)
        }
        // Removes every decoration from the inflated layout, so the list has none.
        while (itemsRecycler.itemDecorationCount > 0) {
            itemsRecycler.removeItemDecorationAt(0)
        }
        itemsRecycler.layoutManager =
            if (DeviceInfo.isTablet()) {
                GridLayoutManager(context, 2).apply {
                    spanSizeLookup = TitleSpanSizeLookup(this@SearchSuggestionsView)
                }
            } else {
                LinearLayoutManager(context)
            }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After disposal, subscriptions added later are disposed at once, so this view does not
        // resubscribe after reattaching.
        disposables.dispose()
    }

    /**
     * Receives either the selected query together with a keyboard flag, or a dismissal.
     */
    interface SuggestionClickListener {
        fun onSuggestionSelected(query: String, selectKeyboard: Boolean)
        fun onDismiss()
    }
}
