package app.subscription

import app.catalog.cache.PublicationsLoader
import com.evsanor.pressreader.android.iap.IapProduct

/** The token of the next page of the category loader: the query it continues with. */
var PublicationsLoader.nextPageToken: String?
    get() = query
    set(value) {
        query = value
    }

/** A load asked for while one was running; the loader runs it once the running one ends. */
var PublicationsLoader.reloadPending: Boolean
    get() = loading
    set(value) {
        loading = value
    }

/** The store product id of an in-app product: its SKU. */
val IapProduct.productId: String? get() = sku
