package com.braze.ui.inappmessage.views

import android.view.View

/**
 * A compiler-made click listener; [kind] names the call site. Kind 2: a row of the book reader's
 * search results hands its result to the adapter's click function.
 */
class SearchResultClickListener(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val item: Any?) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View?) {
        when (kind) {
            2 -> (target as (Any?) -> Any?).invoke(item)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
