package app.fragments

import app.di5.AppContainer
import app.navigation2.NavigationBar

/** The screens' shared controllers, for code outside a ControllerFragment. */
object Controllers {
    /** The tab bar (as ControllerFragment.navBarController). */
    @JvmStatic
    fun getNavBarController(): NavigationBar = AppContainer.getInstance().newsFeedRepository
}
