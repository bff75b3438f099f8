/*
 * A one-argument callback whose branch is chosen by caseIndex: index 3 inserts an array of
 * category entities through a DAO's insert adapter on the given SQLite connection, and any other
 * index forwards a resource to a bundle sync manager's live stream.
 */
package app.avatar

import app.catalog.dao.PublicationCategoryDaoImpl
import app.catalog6.CatalogCategoryItem as PublicationCategoryEntity
import app.ui2.Resource
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager
import androidx.compose.runtime.MutableState

class CatalogFunction(val caseIndex: Int, val owner: Any?, val receiver: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        3 -> {
            val connection = p1 as androidx.sqlite.SQLiteConnection
            (owner as PublicationCategoryDaoImpl).insertAdapter.insert(
                connection,
                receiver as Array<PublicationCategoryEntity>
            )
            Unit
        }
        else -> {
            val resource = p1 as Resource<*>
            val manager = owner as BundleSyncManager
            // The resource is pushed only when the manager's current service is the same as the
            // one held in receiver, so resources for any other service are dropped.
            if (manager.service == receiver as Service?) {
                manager.bundlesLive.onNext(resource as Resource<List<Pair<bundles.UserBundleProduct, com.evsanor.pressreader.android.core.catalog.bundles.Bundle>>>)
            }
            Unit
        }
    }
}
