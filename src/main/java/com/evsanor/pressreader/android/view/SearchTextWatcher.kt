package com.evsanor.pressreader.android.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * Follows the text of a [SearchView]: the clear button shows while there is text (and no search runs), the icon
 * and background follow, and the listener hears each new query.
 */
class SearchTextWatcher(private val searchView: SearchView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val searching = searchView.progressIndicator.visibility == View.VISIBLE
        searchView.searchClose.visibility = if (!searching && !s.isNullOrEmpty()) View.VISIBLE else View.GONE
        searchView.updateIconAndBackground()
        searchView.listener?.onQueryChanged(s?.toString() ?: "")
    }
}
