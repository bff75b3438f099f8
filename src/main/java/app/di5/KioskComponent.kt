package app.di5

import javax.inject.Provider

/**
 * Kiosk feature component. AppInitializer fills its view model providers and the view model
 * factory provider; the nested sources hand on values of the core component, asking it on every
 * get().
 */
class KioskComponent {
    @JvmField
    var topicsViewModelProvider: Any? = null

    @JvmField
    var menuViewModelProvider: Any? = null

    @JvmField
    var feedViewModelProvider: Any? = null

    @JvmField
    var profileViewModelProvider: Any? = null

    @JvmField
    var zonesViewModelProvider: Any? = null

    @JvmField
    var viewModelFactoryProvider: Provider<*>? = null

    class ContextSource(val core: AppComponent) : Provider<Any> {
        override fun get(): Any = core.context
    }

    class CatalogSource(val core: AppComponent) : Provider<Any> {
        override fun get(): Any = core.catalogProvider.get()
    }

    class ClientConfigSource(val core: AppComponent) : Provider<Any> {
        override fun get(): Any = core.clientConfigRepositoryProvider.get()
    }

    class ServiceManagerSource(val core: AppComponent) : Provider<Any> {
        override fun get(): Any = core.serviceManager
    }

    class NavigationSource(val core: AppComponent) : Provider<Any> {
        override fun get(): Any = core.navigationControllerProvider.get()
    }

    class AnalyticsSource(val core: AppComponent) : Provider<Any> {
        override fun get(): Any = core.analytics
    }

    class HotzoneSource(val core: AppComponent) : Provider<Any> {
        override fun get(): Any = core.hotzoneControllerProvider.get()
    }

    class UserSettingsSource(val core: AppComponent) : Provider<Any> {
        override fun get(): Any = core.sessionInfo
    }
}
