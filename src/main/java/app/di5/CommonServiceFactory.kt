/*
 * Provides one of two dependencies, fixed by which constructor built the factory. The two provider
 * slots hold different types for each kind, and get() casts them to match. For kind 0 they are the
 * services cache and the device identifier. For kind 1 they are the app info and the server
 * config, and the context is read through the owner's holder.
 */
package app.di5

import android.net.ConnectivityManager
import app.catalog7.CatalogClient
import app.catalog7.ServerConfig
import app.data.SecondaryServerPool
import app.device.DeviceIdentifier
import app.info.GeneralAppInfo
import app.inject.ContextProvider
import app.logging.HttpLogger
import app.client.EntryKeyReader
import app.services2.ReaderServices
import app.ui.callbacks.StartupFlags
import com.evsanor.pressreader.android.core.ServicesCache
import connectivity.ConnectivityHolder
import javax.inject.Provider as d_2
import java.util.Locale

// Kind 0 builds the license remote source, kind 1 the catalog client.
class CommonServiceFactory : d_2<Any> {

    val kind: Int
    val owner: Any
    val providerB: d_2<*>
    val providerC: d_2<*>

    /**
     * Kind 0 keeps module as the owner, but get() does not read it for this kind.
     */
    constructor(module: Any, providerB: d_2<*>, providerC: d_2<*>) {
        this.kind = 0
        this.owner = module
        this.providerB = providerB
        this.providerC = providerC
    }

    /**
     * Kind 1 keeps the context provider as the owner; its holder must be a ContextHolder when
     * get() runs.
     */
    constructor(unusedHolder: ContextHolder, contextProvider: ContextProvider, providerB: d_2<*>, providerC: d_2<*>) {
        this.kind = 1
        this.owner = contextProvider
        this.providerB = providerB
        this.providerC = providerC
    }

    override fun get(): Any {
        if (kind == 0) {
            val services = providerB.get() as ServicesCache
            val identifier = providerC.get() as DeviceIdentifier
            return ReaderServices(services, identifier)
        }
        val contextProvider = owner as ContextProvider
        val host = contextProvider.holder as ContextHolder
        val context = host.context
        val appInfo = providerB.get() as GeneralAppInfo
        val config = providerC.get() as ServerConfig
        // Picks EntryKeyReader once StartupFlags.initialized is set, and SecondaryServerPool
        // before that.
        val serverPool = if (StartupFlags.initialized.get()) {
            EntryKeyReader()
        } else {
            SecondaryServerPool()
        }
        val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
        val holder = ConnectivityHolder(connectivityManager)
        // Needs the AppContainer to exist: getInstance() throws until getOrCreate has run.
        val pushId = AppContainer.getInstance()!!.getUserSettings().pushId
        val locale = Locale.getDefault()
        val packageName = context.packageName
        val logger = HttpLogger()
        return CatalogClient(context, serverPool, holder, config, appInfo, pushId, locale, packageName, logger)
    }
}
