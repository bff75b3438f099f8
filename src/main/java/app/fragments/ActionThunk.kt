/*
 * Runs one of two callbacks, chosen by caseIndex, on a receiver that is cast to the type that case
 * needs. Case 1 treats the receiver as a MainActivity: it sets a start screen for new users and
 * then handles any pending deep link. Case 3 sends Retry to a RadioFragment, and any other index
 * throws.
 */
package app.fragments

import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.R
import app.di5.AppContainer
import app.radio2.RadioAction
import app.radio2.RadioFragment
import app.callbacks4.ClickDispatcher

/**
 * Runs one of several callbacks, selected by [caseIndex], on [receiver].
 */
class ActionThunk(
    private val caseIndex: Int,
    private val receiver: Any,
) : () -> Any? {
    override fun invoke(): Any? = when(caseIndex) {
        1 -> {
            with(receiver as MainActivity) {
                val userSettings = AppContainer.instance.userSettings
                // Runs only while no start-activity preference is stored, so an existing choice is
                // never overwritten.
                if (!userSettings.prefs.contains("user_start_activity")) {
                    // Integer.parseInt throws NumberFormatException if the resource string is not
                    // numeric.
                    val defaultPanel = AppContainer.instance.appSettings.getInt(Integer.parseInt(getString(
                        R.string.default_app_panel_newuser)), "default_app_panel_newuser")
                    // A value other than 0, 1 or 2 leaves the preference unset, so this branch
                    // runs again on the next call.
                    when (defaultPanel) {
                        0 -> {
                            userSettings.setUserStartActivity("Newsfeed", false)
                        }
                        1 -> {
                            userSettings.setUserStartActivity("MyLibrary", false)
                        }
                        2 -> {
                            userSettings.setUserStartActivity("LocalStore", false)
                        }
                    }
                }
                // Runs whether or not a default was just stored.
                handlePendingDeepLink()
            }
            Unit
        }
        // Any index without a case throws, for example 2.
        3 -> {
            (receiver as RadioFragment).sendAction(RadioAction.Retry)
            Unit
        }
        else -> throw IllegalArgumentException("case $caseIndex")
    }
}
