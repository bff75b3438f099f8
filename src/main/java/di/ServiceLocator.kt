package di

/** The books screens reach the app's services (analytics, navigation) through the app container. */
typealias ServiceLocator = app.di5.AppContainer
