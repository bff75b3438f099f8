/*
 * Turns each AccountEffect from a flow into UI work on the account details fragment: progress and
 * error dialogs, snackbars, sign-in dialogs, and navigation to the auto-delivery and device
 * screens. collect suspends until the lifecycle owner is destroyed, so it must be launched from a
 * coroutine. repeatOnLifecycle runs the collection only while the owner is RESUMED and starts it
 * again on each return, so handleEffect only runs on a resumed screen.
 */
package app.account3

import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import auth.AuthDialog
import com.google.android.material.snackbar.Snackbar
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import app.fragments.ControllerFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import app.subscription.dialogs.AutoDeliveryFragment

class ViewModelCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val stateFlow: Flow<AccountEffect>,
    private val fragment: AccountDetailsFragment,
) {

    suspend fun collect() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // handleEffect does not suspend, so collectLatest never cancels a running handler
            // partway through, and each effect is handled in full, in order.
            stateFlow.collectLatest {
                handleEffect(
                    accountEffect = it,
                )
            }
        }
    }

    /**
     * Full screen returns the fragment's own parent router. Otherwise it climbs one level higher:
     * the parent router's parent fragment, if it is a ControllerFragment, then that fragment's
     * parent router. Any missing step gives null.
     */
    private fun findRouterFor(
        isFullScreen: Boolean,
    ) = if (isFullScreen) {
        fragment.findParentRouter()
    } else {
        fragment.findParentRouter()?.parentFragment?.run {
            this as? ControllerFragment
        }?.run {
            findParentRouter()
        }
    }

    private fun handleEffect(
        accountEffect: AccountEffect,
    ) {
        when (accountEffect) {
            is AccountEffect.LoadingEffect -> {
                if (accountEffect.isLoading) {
                    ControllerFragment.showProgressDialog(fragment, 0)
                } else {
                    fragment.dismissProgress()
                }
            }
            AccountEffect.ClearEffect -> {
                fragment.accountsController?.refreshAccounts()
            }

            is AccountEffect.ErrorEffect -> {
                // An ErrorEffect always ends the progress dialog, and shows a message dialog only
                // when its error text is non-null.
                fragment.dismissProgress()
                accountEffect.error?.let {
                    fragment.showMessageDialog(
                        fragment.getString(R.string.error_dialog_title),
                        it,
                        null
                    )
                }

            }

            is AccountEffect.OpenAuthEffect -> {
                // The sign-in dialog gets the effect's uri and a LoginCallbacks built on this
                // fragment, and is shown at once.
                val authDialog = AuthDialog(
                    fragment.activity,
                    accountEffect.uri,
                    LoginCallbacks(fragment)
                )
                authDialog.show()
            }

            is AccountEffect.OpenAutoDeliveryEffect -> {
                // The flag both picks the router and is passed on as hideToolbar. For example,
                // true pushes onto the fragment's own parent router with the toolbar hidden.
                val isFullScreen = fragment.resources.getBoolean(R.bool.need_show_toolbar_in_modal)
                val parentRouterFragment = findRouterFor(
                    isFullScreen = isFullScreen,
                )
                val navigator = fragment.navigationController
                val autoDeliveryFragment = AutoDeliveryFragment()
                autoDeliveryFragment.arguments = bundleOf(
                    "service_id" to accountEffect.serviceId,
                    "hideToolbar" to isFullScreen,
                )
                // With a null router, nothing is pushed and the screen does not open.
                parentRouterFragment?.pushFragment(autoDeliveryFragment)
            }

            AccountEffect.NoOpEffect -> {
                val accountsController = fragment.accountsController
                // The accounts controller enters its loading state only if the fragment has one.
                accountsController?.showLoading()
            }

            AccountEffect.ShowHomeEffect -> {
                // Nothing happens when the fragment has no activity result delegate, and the same
                // holds for takePhoto below.
                fragment.activityResultDelegate?.showPickMenu()
            }

            AccountEffect.ShowLoginEffect -> {
                // Only a router's parent that implements RefreshListener (the accounts screen) is
                // told to refresh. Other parents get just the progress dismissal.
                fragment.dismissProgress()
                (fragment.findParentRouter()?.parentFragment as? AccountDetailsFragment.RefreshListener)?.onRefresh()
            }

            is AccountEffect.ShowAccountDialogEffect -> {
                // The same flag picks the router and sets hideToolbar for the device list.
                val isFullScreen = fragment.resources.getBoolean(R.bool.need_show_toolbar_in_modal)
                val parentRouterFragment = findRouterFor(
                    isFullScreen = isFullScreen,
                )
                val navigator = fragment.navigationController
                // The router, which may be null, is handed on as it is, and the bundle carries
                // only hideToolbar.
                navigator.openManageDevices(
                    parentRouterFragment,
                    bundleOf(
                        "hideToolbar" to isFullScreen,
                    )
                )
            }

            is AccountEffect.ShowErrorMessage -> {
                // requireView throws when the fragment has no view, but this effect arrives only
                // while the owner is resumed.
                Snackbar.make(
                    fragment.requireView(),
                    accountEffect.message,
                    Snackbar.LENGTH_LONG
                ).show()
            }

            AccountEffect.ShowDismissEffect -> {
                fragment.activityResultDelegate?.takePhoto()
            }

            is AccountEffect.OnSocialSignIn -> {
                val provider = accountEffect.provider
                // Sign-in runs on the hosting activity with the effect's service, and AuthCallback
                // turns the result into ContinueAction or an error dialog.
                provider.signIn(
                    fragment.requireActivity(),
                    accountEffect.service,
                    true,
                    null,
                    AuthCallback(fragment)
                )
            }

            is AccountEffect.ShowLinkSocialPopUp -> {
                // When the effect has no title, the manage string is used as the dialog title.
                AccountDetailsFragment.showSocialLinkDialog(
                    fragment,
                    accountEffect.provider,
                    accountEffect.title ?: fragment.getString(R.string.manage),
                    accountEffect.url
                )
            }

            is AccountEffect.ShowUnlinkSocialPopUp -> {
                // Only the provider and the reconnect flag are passed, and reconnect follows
                // hotSpotExpired.
                AccountDetailsFragment.showSocialLinkDialog(
                    fragment,
                    authProvider = accountEffect.provider,
                    enableReconnect = accountEffect.hotSpotExpired,
                )
            }

            // The details screen shows the bundles, profiles and notification flags from its
            // state, and no settings screen is reachable from it: these leave the screen as is.
            AccountEffect.OpenSettingsEffect, is AccountEffect.UpdateInterestsEffect, is AccountEffect.UpdateBundleStateEffect,
            is AccountEffect.UpdateSocialProfilesEffect, is AccountEffect.NotificationSettingsSavedEffect -> Unit
        }
    }
}
