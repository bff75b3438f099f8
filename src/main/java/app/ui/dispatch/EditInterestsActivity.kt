package app.ui.dispatch

import android.app.Activity
import android.os.Bundle
import app.di5.AppContainer
import app.navigation2.Navigator2

/**
 * The home feed's edit-interests entry: opens the interests picker (onboarding) in the activity's
 * router, as the feed's interests button does.
 */
object EditInterestsActivity {
    @JvmStatic
    fun start(activity: Activity) {
        AppContainer.getInstance().getNewsFeedService()
            .openBundleFragment(Navigator2.HostLookup.findRouter(activity), Bundle())
    }
}
