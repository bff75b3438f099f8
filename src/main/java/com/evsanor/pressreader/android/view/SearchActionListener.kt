package com.evsanor.pressreader.android.view

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * The keyboard's search (or done) action of a [SearchView]: hides the keyboard and submits the search.
 */
class SearchActionListener(private val searchView: SearchView) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != EditorInfo.IME_ACTION_SEARCH && actionId != EditorInfo.IME_ACTION_DONE) {
            return false
        }
        searchView.hideKeyboard()
        searchView.listener?.onSearchSubmitted()
        return true
    }
}
