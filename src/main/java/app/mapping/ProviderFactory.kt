/*
 * Supplies objects for dependency injection: each get call resolves the wrapped provider, casts
 * its result and wraps it in a new CategoryListMapper or ServiceUrlRepository, depending on the
 * type.
 */
package app.mapping

import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.ServiceManager
import javax.inject.Provider
import app.di.AppComponent
import app.factory3.InternalModule
import platform.ResourcesManager
import app.catalog.data.ServiceUrlRepository

/**
 * type 0 builds a CategoryListMapper, 1 a ServiceUrlRepository (type 2, the ApiService of the
 * services cache, is kept in ProviderFactoryUnbuilt.kt).
 */
class ProviderFactory(@JvmField val provider: Provider<*>, @JvmField val type: Int) :
    Provider<Any?> {

    /**
     * The module argument is not kept; this constructor only selects type 2.
     */
    constructor(module: InternalModule, provider: Provider<*>) : this(provider, 2)

    override fun get(): Any {
        return when (type) {
            0 -> ((provider as AppComponent.SettingsProvider).get() as app.ui2.ResourceStrings).run {
                CategoryListMapper(this)
            }
            1 -> ((provider as AppComponent.CoreProvider).get() as ServiceManager).run {
                ServiceUrlRepository(this)
            }
            else -> Unit
        }
    }
}
