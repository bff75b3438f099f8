/*
 * Builds a books graph on top of a given AppComponent. The init block creates this component's own
 * Gson provider, then the book store, annotation store, annotation API and library index providers
 * in dependency order. The last step joins three of them into a BookRepository. The nested classes
 * each adapt one AppComponent getter to the provider interface, and all but the context adapter
 * use Dagger's Preconditions to throw when the getter yields null.
 */
package app.di5

import android.content.Context
import annotations.BookAnnotationApi
import annotations.BookAnnotationStore
import app.catalog.data.RepositoryModuleFactory
import app.catalog4.CatalogRepository
import app.database.BookStore
import app.ui2.DatabaseHelper
import app.device.AppConfig
import app.device.DeviceIdentifier
import app.device.ReaderSettings
import app.repository.AnnotationRepository
import app.repository.BookRepository
import app.services2.AppServices
import dagger.internal.Preconditions
import app.inject.GsonProvider
import javax.inject.Provider as InstanceProvider
import app.providers.Memoizer
import com.google.gson.Gson
import com.evsanor.pressreader.android.core.ServicesCache

/**
 * The books graph built over an AppComponent (the book reader reads it through
 * ServiceComponentHolder). It reaches parent instances only through the adapter providers at the
 * bottom, which call the parent getters on every get(). Gson and the annotation stores are wired
 * here with this component's own providers.
 */
class SecondaryComponent(featureModule: FlagHolder, helpers: app.factory3.InternalModule, val component: AppComponent) {
    /**
     * A separate GsonProvider over this component's helpers, not the parent's gsonProvider.
     */
    val gsonProvider: InstanceProvider<Gson>
    /**
     * An adapter that reads the parent's store getter on each get().
     */
    val catalogProvider: CatalogProvider
    val serviceManagerProvider: ServiceManagerProvider
    val generalInfoProvider: GeneralInfoProvider
    val appConfigProvider: AppConfigProvider
    val bookStoreProvider: InstanceProvider<BookStore>
    val annotationStoreProvider: InstanceProvider<BookAnnotationStore>
    val remoteProvider: InstanceProvider<BookAnnotationApi>
    /**
     * The library index, typed as AppServices, built from the feature module.
     */
    val bookIndexProvider: InstanceProvider<AppServices>
    /** The book's bookmarks and highlights (local store synced with the server). */
    val bookDataRepositoryProvider: InstanceProvider<AnnotationRepository>
    /** The books repository the licence checks read (the catalog component's, one per process). */
    val booksRepositoryProvider: InstanceProvider<CatalogRepository>

    /**
     * Each adapter must be assigned before the memoized factory that receives it. That is why
     * serviceManagerProvider comes before the remote and index providers.
     */
    init {
        @Suppress("UNCHECKED_CAST")
        gsonProvider = Memoizer.memoize(GsonProvider(helpers)) as InstanceProvider<Gson>
        catalogProvider = CatalogProvider(component)
        // The BookStore wraps whichever DatabaseHelper the parent returns on the first get().
        bookStoreProvider = Memoizer.memoize(InstanceProvider { BookStore(catalogProvider.get()) })
        @Suppress("UNCHECKED_CAST")
        annotationStoreProvider = Memoizer.memoize(RepositoryModuleFactory(featureModule, gsonProvider, bookStoreProvider)) as InstanceProvider<BookAnnotationStore>
        // Assigned here because the next two factories take it.
        serviceManagerProvider = ServiceManagerProvider(component)
        @Suppress("UNCHECKED_CAST")
        remoteProvider = Memoizer.memoize(app.article2.ProviderFactory(featureModule, serviceManagerProvider, gsonProvider)) as InstanceProvider<BookAnnotationApi>
        @Suppress("UNCHECKED_CAST")
        bookIndexProvider = Memoizer.memoize(MyLibraryRemoteFactory(featureModule, serviceManagerProvider, gsonProvider)) as InstanceProvider<AppServices>
        // Built on the first get(). That first get() pulls the annotation store, the remote API
        // and the library index in turn.
        bookDataRepositoryProvider = Memoizer.memoize(InstanceProvider<AnnotationRepository> {
            BookRepository(annotationStoreProvider.get(), remoteProvider.get(), bookIndexProvider.get())
        })
        // These two adapters are assigned but not passed into any factory in this init block.
        generalInfoProvider = GeneralInfoProvider(component)
        appConfigProvider = AppConfigProvider(component)
        @Suppress("UNCHECKED_CAST")
        booksRepositoryProvider = InstanceProvider { app.di.InstanceHolder.component.booksRepositoryProvider.get() as CatalogRepository }
    }

    // The providers below expose dependencies of the parent component, rejecting null values.
    class ServiceManagerProvider(val component: AppComponent) : InstanceProvider<ServicesCache> {

        /**
         * Reads the parent getter on every call, so the result tracks whatever the parent's
         * provider returns.
         */
        override fun get(): ServicesCache {
            val serviceManager = component.serviceManager
            // Dagger's check throws NullPointerException when the value is null, so a null never
            // reaches the caller.
            Preconditions.checkNotNullFromComponent(serviceManager)
            return serviceManager
        }

    }

    class GeneralInfoProvider(val component: AppComponent) : InstanceProvider<DeviceIdentifier> {

        /**
         * Same pattern for the parent's device identifier.
         */
        override fun get(): DeviceIdentifier {
            val generalInfo = component.generalInfo
            Preconditions.checkNotNullFromComponent(generalInfo)
            return generalInfo
        }

    }

    class AppConfigProvider(val component: AppComponent) : InstanceProvider<AppConfig> {

        /**
         * Same pattern for the parent's AppConfig.
         */
        override fun get(): AppConfig {
            val appConfiguration = component.appConfiguration
            Preconditions.checkNotNullFromComponent(appConfiguration)
            return appConfiguration
        }

    }

    class SessionInfoProvider(val component: AppComponent) : InstanceProvider<ReaderSettings> {

        /**
         * Same pattern for the parent's ReaderSettings.
         */
        override fun get(): ReaderSettings {
            val sessionInfo = component.sessionInfo
            Preconditions.checkNotNullFromComponent(sessionInfo)
            return sessionInfo
        }

    }

    class CatalogProvider(val component: AppComponent) : InstanceProvider<DatabaseHelper> {

        /**
         * Returns the parent's DatabaseHelper. The BookStore lambda calls this.
         */
        override fun get(): DatabaseHelper {
            val store = component.store
            Preconditions.checkNotNullFromComponent(store)
            return store
        }

    }

    class ContextProvider(val component: AppComponent) : InstanceProvider<Context> {

        override fun get(): Context {
            // Unlike the other adapters, this one returns the context without a null check.
            return component.context
        }

    }
}
