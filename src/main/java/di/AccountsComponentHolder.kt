package di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.authorization.AuthorizationFragment
import app.authorization.AuthorizationViewModel
import app.di5.AppContainer
import dialogs.UserNotification

/** The accounts screens' graph, over the app container. */
object AccountsComponentHolder {
    @JvmStatic
    val component: AccountsComponent by lazy { AccountsComponent(AppContainer.instance) }
}

class AccountsComponent(private val container: AppContainer) {

    /** Builds the sign-in view model from the container's services. */
    val viewModelFactory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = AuthorizationViewModel(
            container.analyticsTracker,
            container.appConfiguration,
            container.deviceInfo,
            container.coreServiceManager,
            checkNotNull(container.authorizationManager),
            container.getReaderViewModels(),
        ) as T
    }

    fun inject(fragment: AuthorizationFragment) {
        fragment.viewModelFactory = viewModelFactory
        fragment.userNotification = UserNotification()
        fragment.userSettings = container.userSettings
    }
}
