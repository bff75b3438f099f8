/*
 * Supplies the app's Navigator2 as a MobileRouter built fresh on each get() call. The context
 * comes through the context provider's holder. The config, the services cache, the reachability
 * manager and the user settings holder come from their providers. The fragment module passed to
 * the constructor is not kept.
 */
package app.di5

import app.article3.ProviderFactory
import app.device.AppConfig
import app.inject.ContextProvider
import app.navigation2.FragmentFactory
import app.navigation2.MobileRouter
import app.navigation2.Navigator2
import app.settings2.UserSettingsHolder
import app.ui2.ServiceReachabilityManager
import com.evsanor.pressreader.android.core.ServicesCache
import javax.inject.Provider as d_2

class NewsFeedServiceFactory : d_2<Navigator2> {

    val contextHolder: ContextProvider
    val appConfigurationProvider: d_2<AppConfig>
    val serviceManagerProvider: d_2<ServicesCache>
    val reachabilityProvider: d_2<ServiceReachabilityManager>
    val deviceProvider: ProviderFactory

    constructor(
        fragment: FragmentModule,
        contextHolder: ContextProvider,
        appConfigurationProvider: d_2<AppConfig>,
        serviceManagerProvider: d_2<ServicesCache>,
        reachabilityProvider: d_2<ServiceReachabilityManager>,
        deviceProvider: ProviderFactory
    ) {
        this.contextHolder = contextHolder
        this.appConfigurationProvider = appConfigurationProvider
        this.serviceManagerProvider = serviceManagerProvider
        this.reachabilityProvider = reachabilityProvider
        this.deviceProvider = deviceProvider
    }

    override fun get(): Navigator2 {
        // The holder must be a ContextHolder, or this cast throws.
        val host = contextHolder.holder as ContextHolder
        val context = host.context
        val config = appConfigurationProvider.get()
        val services = serviceManagerProvider.get()
        val reachability = reachabilityProvider.get()
        // The device provider's result must be a UserSettingsHolder, and a new FragmentFactory is
        // made for each router.
        val settings = deviceProvider.get() as UserSettingsHolder
        return MobileRouter(context, services, config, reachability, FragmentFactory(), settings)
    }
}
