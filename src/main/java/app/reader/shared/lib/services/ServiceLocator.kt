package app.reader.shared.lib.services

import app.di5.AppContainer
import app.reader.shared.lib.core.analytics.AnalyticsTracker
import app.reader.shared.lib.core.mylibrary.MyLibraryService
import app.reader.shared.lib.core.settings.UserSettings

/**
 * The reader's services, built over the app's container on first use.
 */
class ServiceLocator private constructor() {

    val userSettings: UserSettings by lazy { UserSettings(AppContainer.getInstance().userSettings) }

    val analyticsTracker: AnalyticsTracker by lazy { AnalyticsTracker(AppContainer.getInstance().analyticsTracker) }

    val myLibraryService: MyLibraryService by lazy { MyLibraryService { AppContainer.getInstance().getMyLibrary() } }

    companion object {
        @get:JvmName("lazyInstance")
        private val instance by lazy { ServiceLocator() }

        @JvmStatic
        fun getInstance(): ServiceLocator = instance
    }
}
