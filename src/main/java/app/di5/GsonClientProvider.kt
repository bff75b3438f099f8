/*
 * Builds a new AppServices on every get(), from the ServicesCache the session provider returns and
 * a Gson read from the Gson provider at that moment.
 */
package app.di5

import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServicesCache
import app.services2.AppServices
import javax.inject.Provider

class GsonClientProvider(
    moduleFlag: ModuleFlag,
    val sessionProvider: ServiceContainer.PressReaderProvider,
    val gsonProvider: Provider<Gson>,
) : Provider<AppServices> {

    override fun get(): AppServices {
        val servicesCache = sessionProvider.get() as ServicesCache
        return AppServices(servicesCache, gsonProvider.get())
    }
}
