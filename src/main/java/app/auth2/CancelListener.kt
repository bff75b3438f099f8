/*
 * Handles dialog cancellation in one of three ways chosen by kind, casting target to the type that
 * way needs. A target of another type throws ClassCastException.
 */
package app.auth2

import app.account2.RegistrationFragment
import android.content.DialogInterface
import com.evsanor.pressreader.android.accounts.registration.view.BaseUserInfoView
import app.di5.AppContainer
import auth.AuthProvider

class CancelListener(val kind: Int, val target: Any?) : DialogInterface.OnCancelListener {
     override fun onCancel(dialog: DialogInterface?) {
                when (kind) {
                    // Clears the rating pending flag before telling the callback, which must also
                    // implement ProviderCancelListener.
                    0 -> {
                        AppContainer.instance.ratingProvider.setPending(false)

                        (target as AuthProvider.ProviderCallback).let {
                           (it as AuthProvider.ProviderCancelListener).onCancel()
                        }
                    }
                    1 -> {
                        dialog!!.dismiss()
                        (target as RegistrationFragment).openLandingPage()
                    }
                    else -> {
                        (target as BaseUserInfoView).currentDialog = null
                    }
                }
     }
}
