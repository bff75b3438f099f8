/*
 * Caches or fetches data depending on which interface is called. As a Consumer, kind 1 stores each
 * emitted CustomProfile in the owner's KeyValueCache under the argument key. As a Function, kind
 * is ignored: the input list either passes through unchanged or feeds a ThumbnailPrefetchTask,
 * which is observed on the main thread.
 */
package com.google.firebase.messaging

import com.evsanor.pressreader.android.core.analytics.customprofiles.CustomProfile
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfileRepository as CustomProfileManager
import io.reactivex.functions.Function
import app.feed4.ThumbnailPrefetchTask as ItemLoadCallable
import app.feed4.CategoryFeed as ItemRepository
import com.evsanor.pressreader.android.core.ConnectivityChecker as NetworkState

class CacheAndPrefetchLambda(
    val kind: Int,
    val owner: Any?,
    val argument: Any?,
) : io.reactivex.functions.Consumer<Any?>, Function<Any?, Any?> {
    override fun accept(o: Any?) {
        when (kind) {
            // Any kind other than 1 throws, so only the cache-put role is valid for accept.
            1 -> (owner as CustomProfileManager.KeyValueCache<String, CustomProfile>).put(argument as String, o as CustomProfile)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }

    override fun apply(o: Any): Any? = (o as List<*>).run {
        (owner as ItemRepository).let {
            // While offline, the same list is re-emitted at once, so downstream still receives
            // items without prefetching.
            if (NetworkState.isConnected()) {
                io.reactivex.internal.operators.observable.ObservableFromCallable<Any?>(ItemLoadCallable(it, argument as List<*>, this)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            } else {
                io.reactivex.Observable.just(this)
            }
        }
    }

}
