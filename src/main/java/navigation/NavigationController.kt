package navigation

/**
 * The app's navigation controller, under the name its callers import it by.
 */
typealias NavigationController = com.evsanor.pressreader.android.navigation.NavigationController
