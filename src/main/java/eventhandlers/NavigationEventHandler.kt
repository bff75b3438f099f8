package eventhandlers

/**
 * Navigation event handler of the container's chain; it keeps the user settings, the analytics
 * tracker and the navigation controller it is handed.
 */
class NavigationEventHandler(val userSettings: Any?, val analyticsTracker: Any?, val navigationController: Any?) : EventHandler
