package com.facebook

import androidx.lifecycle.MutableLiveData
import app.ui2.Resource

/** Compiler-outlined state steps of the search screens' view models. */
class SearchStateHelpers {
    companion object {
        /**
         * Back to the idle state (nothing searched), with the given staleness: the article search
         * clears its results or terms this way when the query is empty.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun d(stale: Boolean, state: MutableLiveData<*>) {
            (state as MutableLiveData<Resource<Any?>>).value = Resource.Idle(stale)
        }
    }
}
