package di

import androidx.lifecycle.ViewModelProvider
import app.di2.AppServices
import app.di5.AppComponentHolder
import app.reader2.BookLicenseController
import javax.inject.Provider

/** The screens' graph: the app services that AppInitializer puts in app.di2.ComponentHolder. */
object ComponentHolder {
    @JvmStatic
    val component: ScreenComponent
        get() = ScreenComponent(app.di2.ComponentHolder.component)
}

class ScreenComponent(private val services: AppServices) {
    /** The view-model factory of the service graph (ServiceContainer), which makes the issues list's SearchHubViewModel. */
    val viewModelFactoryProvider: Provider<out ViewModelProvider.Factory> get() = AppComponentHolder.component.viewModelFactoryProvider
    val mapProvider: Provider<out ViewModelProvider.Factory> get() = services.mapProvider
    val viewModelFactory: Provider<out ViewModelProvider.Factory> get() = services.mapProvider
    val component get() = services.component

    /** Sets the publications list screen's injected fields: its view-model factory, hotzone controller and app config. */
    fun inject(fragment: publications.ui.PublicationsListFragment) {
        val container = AppComponentHolder.component
        fragment.viewModelProvider = container.viewModelFactoryProvider.get()
        fragment.hotzoneController = container.component.hotzoneController()
        fragment.appConfig = container.component.appConfiguration
    }

    /** A new book licence controller over the catalog and the services. */
    fun openBookHelper(): BookLicenseController = AppComponentHolder.component.createRequestContext()
}

/** The screens' graph, read by views that need it set up before they build. */
val component: ScreenComponent get() = ComponentHolder.component
