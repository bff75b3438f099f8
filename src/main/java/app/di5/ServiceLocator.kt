package app.di5

/** The process-wide container under the name the library screens read it by. */
typealias ServiceLocator = AppContainer
