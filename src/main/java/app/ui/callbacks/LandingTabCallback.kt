/*
 * Runs one of two actions on MainActivity, chosen by kind. Kind 0 hides the dialog router when its
 * stack is empty. Every other kind takes a landing-tab result. While no experiment state is
 * stored, index 0 or 2 becomes a Newsfeed or catalog deep link: the matching home tab is saved,
 * the index is stored, the main router is reset, and the link is opened. Each of these calls then
 * sets the onboarding experiment state from hasError. It checks onboarding unless the activity is
 * finishing.
 */
package app.ui.callbacks

import android.content.Context
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.di5.AppContainer
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem

/**
 * Three-argument callback bound to [MainActivity]; [kind] selects the behaviour.
 */
class LandingTabCallback(
    private val activity: MainActivity,
    private val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    /** The remote config's landing tab result (DispatchingCallback kind 6), as the other kinds take it. */
    fun handleLandingTab(targetIndex: Int, onboardingEnabled: Boolean, error: Throwable?) = invoke(targetIndex, onboardingEnabled, error)
    /** The same result as the fast-load timeout hands it on (app.repository.DispatchingFunction). */
    fun onLoadResult(targetIndex: Int, onboardingEnabled: Boolean, error: Throwable?) = invoke(targetIndex, onboardingEnabled, error)

    @Suppress("UNUSED_VARIABLE")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                // (FragmentManager) fm, (Fragment) f, (Context) context are not used
                val fm = p1 as FragmentManager
                val f = p2 as Fragment
                val context = p3 as Context
                // A stack size of 0 hides the router; 1 or more leaves it shown.
                if (activity.dialogRouterFragment.stackSize() < 1) {
                    activity.hideDialogRouter()
                }
                return Unit
            }

            else -> {
                // args: targetIndex (int), hasError (boolean), error (Throwable, nullable)
                val targetIndex = p1 as Int

                val hasError = p2 as Boolean
                val error = p3 as Throwable?
                val appConfiguration = AppContainer.instance.appConfiguration
                val appConfigurationOnlineRepository = AppContainer.instance.appConfigurationOnlineRepository
                // Only the key's presence matters. It is written only for index 0 or 2, so an
                // index such as 1 leaves it unset and this block runs again on the next call.
                if (!AppContainer.instance.userSettings.prefs.contains("landing_tab_experiment_state")) {
                    // Map the chosen landing tab index to a deep-link item.
                    val item = when (targetIndex) {
                        // Example: targetIndex 0 gives a Newsfeed item and the "Newsfeed" home
                        // tab, 2 gives the catalog and "LocalStore", and 1 gives null.
                        0 -> DeepLinkItem.Newsfeed("TopNews", null)      // index 0
                        2 -> DeepLinkItem.PublicationsCatalog()   // index 2
                        else -> null
                    }
                    // Assigned even when null, which clears any link held from an earlier call.
                    activity.pendingHotspotLink = item
                    if (item != null) {
                        when (item) {
                            is DeepLinkItem.PublicationsCatalog -> {
                                AppContainer.instance.userSettings.setHomeTab(
                                    "LocalStore",
                                    true
                                )
                            }

                            is DeepLinkItem.Newsfeed -> {
                                // The Newsfeed landing also turns on homescreen banners.
                                AppContainer.instance.userSettings.setHomeTab(
                                    "Newsfeed",
                                    true
                                )
                                // isShowingBannersOnHomescreen = true
                                AppContainer.instance.userSettings.prefs.edit().putBoolean("is_showing_banners_on_homescreen", true).apply()
                            }

                            else -> {}
                        }

                        // edit { } applies asynchronously. Once stored, the index makes later
                        // calls skip this block.
                        AppContainer.instance.userSettings.prefs.edit { putInt("landing_tab_experiment_state", targetIndex)
                        }
                        // Reset the main router to its root.
                        var router = activity.routerFragment
                        router.popToRootFragment()
                        if (router.isAdded) {
                            val fm = router.childFragmentManager
                            // The root is refreshed only on an attached router whose child manager
                            // has not saved state, so no fragment change is attempted after state
                            // is saved.
                            if (!fm.isStateSaved) {
                                router.refreshRootFragment()
                            }
                        }
                        // Open the chosen landing tab.
                        activity.pendingHotspotLink?.let { link ->
                            router = activity.routerFragment
                            // The reset is repeated right before opening the link. This block runs
                            // only while pendingHotspotLink still holds a link.
                            router.popToRootFragment()
                            if (router.isAdded) {
                                val fm = router.childFragmentManager
                                if (!fm.isStateSaved) {
                                    router.refreshRootFragment()
                                }
                            }
                            activity.openDeepLink(link, null)
                        }
                    }
                }
                // canShowOnboarding gets hasError and its result becomes the experiment state,
                // whether or not the landing block ran.
                activity.setOnboardingExperimentState(activity.canShowOnboarding(hasError))
                if (!activity.isFinishing) {
                    activity.checkOnboarding()
                }
                return Unit
            }
        }
    }
}
