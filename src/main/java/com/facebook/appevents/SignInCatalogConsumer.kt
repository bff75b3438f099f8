package com.facebook.appevents

import app.events.ServicePair
import catalog3.CatalogManager
import io.reactivex.functions.Consumer

/**
 * A compiler-made rx consumer; [kind] names the call site. Kind 5 is AppContainer's listener for
 * the pair AuthorizationManager posts after a sign-in (the new service, the removed one): the
 * signed-in service's catalog is loaded, or refreshed when it is stale.
 */
class SignInCatalogConsumer(@JvmField val kind: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (kind) {
            5 -> CatalogManager.getCatalog((value as ServicePair).first, true)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
