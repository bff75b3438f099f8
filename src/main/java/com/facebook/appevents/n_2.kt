package com.facebook.appevents

import app.di5.AppContainer
import catalog3.CatalogManager
import io.reactivex.functions.Consumer

/**
 * A compiler-made rx consumer; [kind] names the call site. Kind 2 is AppContainer's listener for
 * the pair ServicesCache.removeService posts (the removed service, voluntary): the catalog of the
 * service now current is loaded, or refreshed when it is stale.
 */
class n_2(@JvmField val kind: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            2 -> CatalogManager.getCatalog(AppContainer.getInstance().coreServiceManager.getCurrentService(), true)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
