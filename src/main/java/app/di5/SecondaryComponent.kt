package app.di5

import android.content.Context
import app.di5.AuthToken
import app.books.BookIndex
import app.books.BookQueue
import app.database.BookStore
import app.catalog.Catalog
import app.catalog.RemoteCatalog
import app.catalog.data.RepositoryModuleFactory
import app.checks.AccessCheckFactory
import app.collections.CollectionManager
import app.di5.AuthTokenFactory
import app.connectivity.ConnectionStateFactory
import app.database.AccountStore
import app.database.AccountStoreFactory
import app.ui2.DatabaseHelper
import app.device.AppConfig
import app.device.DeviceIdentifier
import app.device.ReaderSettings
import app.factory.ModuleFactory
import dagger.internal.Preconditions
import app.history.CacheStoreFactory
import app.home.HomeRepository
import app.inject.GsonProvider
import app.inject.StorageManagerFactory
import app.navigation.NavigationState
import app.di5.NavigatorFactory
import javax.inject.Provider as InstanceProvider
import app.providers.Memoizer
import app.publications.PublicationStore
import app.share.ShareLinkFactory
import app.storage.StorageManager
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServicesCache

/**
 * Child graph built over an AppComponent. It reaches parent instances only through the adapter
 * providers at the bottom, which call the parent getters on every get(). Gson, storage, the token
 * and the account store are wired again here with this component's own providers.
 */
class SecondaryComponent(featureModule: FeatureModule, helpers: app.factory3.k, val component: AppComponent) {
    val gsonProvider: InstanceProvider<Gson>
    val catalogProvider: CatalogProvider
    val catalogDataProvider: InstanceProvider<Catalog>
    val serviceManagerProvider: ServiceManagerProvider
    val remoteProvider: InstanceProvider<RemoteCatalog>
    val bookIndexProvider: InstanceProvider<BookIndex>
    val homeRepositoryProvider: InstanceProvider<HomeRepository>
    val generalInfoProvider: GeneralInfoProvider
    val storageProvider: InstanceProvider<StorageManager>
    val publicationProvider: InstanceProvider<PublicationStore>
    val appConfigProvider: AppConfigProvider
    val userProvider: InstanceProvider<AuthToken>
    val dbProvider: InstanceProvider<AccountStore>
    val navigatorFactory: NavigatorFactory
    val navigationStateProvider: InstanceProvider<NavigationState>
    val bookQueueProvider: InstanceProvider<BookQueue>
    val bookStoreProvider: InstanceProvider<BookStore>
    val collectionProvider: InstanceProvider<CollectionManager>

    init {
        // This is a separate memoized provider from the parent's gsonProvider, so nothing it
        // caches is shared with AppComponent.
        gsonProvider = Memoizer.memoize(GsonProvider(helpers))
        // Despite its name, catalogProvider yields the parent's DatabaseHelper.
        catalogProvider = CatalogProvider(component)
        val accessCheckFactory = AccessCheckFactory(featureModule, catalogProvider)
        catalogDataProvider =
            Memoizer.memoize(ConnectionStateFactory(featureModule, gsonProvider, accessCheckFactory))
        serviceManagerProvider = ServiceManagerProvider(component)
        remoteProvider =
            Memoizer.memoize(RepositoryModuleFactory(featureModule, serviceManagerProvider, gsonProvider))
        bookIndexProvider =
            Memoizer.memoize(BookIndexFactory(featureModule, serviceManagerProvider, gsonProvider))
        homeRepositoryProvider = Memoizer.memoize(
            HomeRepositoryFactory(featureModule, catalogDataProvider, remoteProvider, bookIndexProvider)
        )
        val contextProvider = ContextProvider(component)
        generalInfoProvider = GeneralInfoProvider(component)
        storageProvider = Memoizer.memoize(
            StorageManagerFactory(helpers, contextProvider, generalInfoProvider, gsonProvider)
        )
        publicationProvider = Memoizer.memoize(ModuleFactory(helpers, storageProvider))
        appConfigProvider = AppConfigProvider(component)
        // Same token and account-store factories as the parent, fed with the parent's config and
        // services through the adapters. These are still distinct providers from the parent's
        // tokenProvider and authProvider.
        userProvider =
            Memoizer.memoize(AuthTokenFactory(appConfigProvider, 2))
        dbProvider =
            Memoizer.memoize(AccountStoreFactory(userProvider, serviceManagerProvider))
        val services = serviceManagerProvider
        val shareLinkFactory = ShareLinkFactory(services, dbProvider, 1)
        // navigatorFactory is not memoized, so collectionProvider receives the factory itself.
        navigatorFactory = NavigatorFactory(services, publicationProvider, shareLinkFactory)
        val sessionInfoProvider = SessionInfoProvider(component)
        val navigationSourceFactory = NavigationSourceFactory(featureModule, catalogProvider)
        navigationStateProvider = Memoizer.memoize(
            NavigationStateFactory(featureModule, appConfigProvider, sessionInfoProvider, navigationSourceFactory)
        )
        bookQueueProvider =
            Memoizer.memoize(RequestHelperFactory(featureModule, serviceManagerProvider, generalInfoProvider))
        bookStoreProvider =
            Memoizer.memoize(CacheStoreFactory(featureModule, serviceManagerProvider, 1))
        collectionProvider = Memoizer.memoize(
            CollectionManagerFactory(
                featureModule,
                navigatorFactory,
                navigationStateProvider,
                bookQueueProvider,
                bookStoreProvider,
                bookIndexProvider
            )
        )
    }

    // The providers below expose dependencies of the parent component, rejecting null values.
    class ServiceManagerProvider(val component: AppComponent) : InstanceProvider<ServicesCache> {

        /**
         * Resolves through component.serviceManager on every call, so it returns whatever the
         * parent's provider returns at that moment. The other guarded adapters below work the same
         * way.
         */
        override fun get(): ServicesCache {
            val serviceManager = component.serviceManager
            Preconditions.checkNotNullFromComponent(serviceManager)
            return serviceManager
        }

    }

    class GeneralInfoProvider(val component: AppComponent) : InstanceProvider<DeviceIdentifier> {

        override fun get(): DeviceIdentifier {
            val generalInfo = component.generalInfo
            Preconditions.checkNotNullFromComponent(generalInfo)
            return generalInfo
        }

    }

    class AppConfigProvider(val component: AppComponent) : InstanceProvider<AppConfig> {

        override fun get(): AppConfig {
            val appConfiguration = component.appConfiguration
            Preconditions.checkNotNullFromComponent(appConfiguration)
            return appConfiguration
        }

    }

    class SessionInfoProvider(val component: AppComponent) : InstanceProvider<ReaderSettings> {

        override fun get(): ReaderSettings {
            val sessionInfo = component.sessionInfo
            Preconditions.checkNotNullFromComponent(sessionInfo)
            return sessionInfo
        }

    }

    class CatalogProvider(val component: AppComponent) : InstanceProvider<DatabaseHelper> {

        override fun get(): DatabaseHelper {
            val store = component.store
            Preconditions.checkNotNullFromComponent(store)
            return store
        }

    }

    /**
     * Unlike the adapters above, this one has no null check. The parent's context getter is
     * declared non-null.
     */
    class ContextProvider(val component: AppComponent) : InstanceProvider<Context> {

        override fun get(): Context {
            return component.context
        }

    }
}
