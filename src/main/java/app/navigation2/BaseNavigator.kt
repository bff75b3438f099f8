package app.navigation2

import app.di5.AppContainer

/** The app's navigator, for code that holds no fragment. */
object BaseNavigator {
    @JvmStatic
    fun getNavigationController(): Navigator2 = AppContainer.getInstance().navigationController
}
