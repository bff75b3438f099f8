/*
 * Kind picks the product. 0 returns the CatalogDatabase's issue DAO and throws if it is null. Any
 * other value builds a BillingManager over a fresh BillingClient builder for the supplied Context.
 * The source must yield the type its kind expects, or the cast throws.
 */
package app.di

import android.content.Context
import billing.BillingManager
import javax.inject.Provider
import dagger.internal.Preconditions
import com.lanvinix.pressreader.android.data.database.CatalogDatabase

class CatalogDatabaseFactory(
    module: Any?,
    @JvmField val source: Provider<*>,
    @JvmField val kind: Int
) : Provider<Any> {

    override fun get(): Any {
        when (kind) {
            0 -> {
                val database = source.get() as CatalogDatabase
                val dao = database.issueDao()
                Preconditions.checkNotNullFromProvides(dao)
                return dao
            }
            else -> {
                val context = source.get() as Context
                // BillingManager sets the builder's purchases listener itself.
                return BillingManager(com.android.billingclient.api.BillingClient.newBuilder(context))
            }
        }
    }
}
