/*
 * Handles clicks for several screens, choosing the action by kind and casting target to match.
 * Kind 0 marks onboarding as passed when it is enabled, then dismisses with result 0. Kind 1 saves
 * the active collection, and kind 2 clears and closes search. Kinds 5 and 6 go back. Any other
 * kind opens the font size sheet.
 */
package app.onboarding

import android.content.SharedPreferences
import android.view.View
import androidx.activity.DeferredAction
import app.account3.AccountDetailsFragment
import app.di5.AppContainer
import app.callbacks4.CollectionBookmarkDialog
import app.callbacks4.FontSizeSheetDialog
import app.onboarding2.OnboardingStatusController
import app.callbacks3.RunnableAction
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import com.evsanor.pressreader.android.view.SearchView

class ViewClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(kind){
            0 -> {
                val fragment = target as OnboardingFragment
                if (AppContainer.getInstance().appConfiguration.onboarding.enabled) {
                    OnboardingStatusController.Companion.getInstance()
                    val settings = AppContainer.getInstance().userSettings
                    val preferences: SharedPreferences = settings.statePrefs
                    // Each edit is applied separately. The stored flags are written and the
                    // settings object is updated before the change is notified.
                    preferences.edit().putBoolean("need_show_onboarding", false).apply()
                    settings.setOnboardingRequired(false)
                    preferences.edit().putBoolean("is_onboarding_passed", true).apply()
                    settings.notifyOnboardingChanged()
                }
                // Dismissal happens even when onboarding is disabled.
                fragment.dismissWithResult(0)
            }
            1 -> {
                val dialog = target as CollectionBookmarkDialog
                dialog.saveCollection(dialog.activeCollection, RunnableAction(1, dialog), false)
            }
            2 -> {
                val searchView = target as SearchView
                searchView.searchEditText.clearFocus()
                searchView.hideKeyboard()
                // The posted action runs on a later message, after the text is cleared and the
                // listener is told.
                searchView.post(DeferredAction(kind = 3, target = searchView))
                searchView.searchEditText.setText("")
                searchView.listener?.onCloseClicked()
            }
            5 -> (target as PublicationsListToolbar).onBackClickListener?.invoke()
            6 -> (target as AccountDetailsFragment).activity?.onBackPressed()
            else -> {
                // Kinds 3, 4 and any other unlisted value land here, so target must be a View.
                FontSizeSheetDialog((target as View).context).show()
            }
        }

    }
}
