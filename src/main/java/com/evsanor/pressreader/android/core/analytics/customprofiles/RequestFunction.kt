package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.articles.FilterState
import app.data.PageSetRequests
import com.evsanor.pressreader.android.core.Service
import com.google.gson.JsonObject
import io.reactivex.SingleSource
import io.reactivex.functions.Function

/**
 * Compiler-made request step of a chain (kind tells the call sites apart). Kind 2
 * (app.collection.PageSetCollectionLoader): the page set just created for the pages gets the chosen
 * collections posted ([first] the service, [second] the collections JSON).
 */
class RequestFunction(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) :
    Function<Any, SingleSource<*>> {

    override fun apply(value: Any): SingleSource<*> = when (kind) {
        2 -> PageSetRequests.postCollections((value as FilterState).title, first as Service, second as JsonObject)
        else -> throw IllegalArgumentException("RequestFunction has no kind $kind")
    }
}
