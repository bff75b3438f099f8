/*
 * Provides library sign-in by reusing the parent's browser launch and adding a mapping step to the
 * built URL. Sign-in finishes when the browser returns through onAuthenticationResult. The result
 * is matched to the auth key kept from the launch, or to the one saved in preferences, and
 * reported as a success or an error on the stored callback.
 */
package app.auth2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import catalog.MappingDispatcher
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import app.di5.AppContainer
import app.repository.ClientConfigRepository
import app.callbacks3.DispatchingFunction1

class LibraryLoginProvider(
        providerId: String?,
        title: String,
        onboardingTitle: String
) : CustomTabsLoginProvider(providerId, title, onboardingTitle) {

    override fun getAccentColor(): Int = R.color.library_color

    override fun getDisabledIcon(): Int = R.drawable.ic_library

    override fun getReverseIcon(): Int = R.color.library_login_bg

    override fun getIconColor(): Int = R.color.colorOnPrimary

    override fun getBackgroundColor(): Int = R.color.library_login_bg

    override fun getIcon(): Int = R.drawable.ic_library_id_icon

    override fun getCountryCode(context: Context) = "FT"

    override fun buildAuthUrl(
            context: Context,
            service: Service,
            subject: String?,
            key: String,
            authType: ClientConfigRepository.AccountAction,
            linkToCurrentAccount: Boolean,
            command: String?
    ): io.reactivex.Single<Pair<Uri, String>> {
        // Runs the parent URL builder, then maps its emitted pair with a function built from the
        // context. The arguments keep the parent's order.
        return io.reactivex.internal.operators.single.SingleMap(super.buildAuthUrl(context, service, subject, key, authType, linkToCurrentAccount, command),
                MappingDispatcher(6, DispatchingFunction1(2, context)))
    }

    override fun onAuthenticationResult(originalRequestCode: Int, resultCode: Int, intent: Intent?) {
        // A null intent or missing extras gives an empty bundle, so both flags below fall back to
        // their defaults.
        val bundle = intent?.extras ?: Bundle()

        val shouldShowConfirmation = bundle.getString("directive", "") == "1"
        if (shouldShowConfirmation) {
            AppContainer.instance.userSettings.setShowConfirmation(shouldShowConfirmation)
        }

        val isNewUser = bundle.getString("isUserNew", "False").equals("True", ignoreCase = true)
                || bundle.getString("IsUserNew", "False").equals("True", ignoreCase = true)

        logging.Logger.i("Auth key is ${if (authKey != null) "set" else "null"}")

        val storedAuthKey = AppContainer.instance.userSettings.preferences.getString("auth_request_key", null)
        logging.Logger.i("Auth key from shared preferences is ${if (storedAuthKey != null) "set" else "null"}")

        // The in-memory key wins, and the auth_request_key preference is read only when it is
        // null. If both are null, no callback method is called at all.
        val authKey = this.authKey
                ?: AppContainer.instance.userSettings.preferences.getString("auth_request_key", null)

        if (authKey != null) {
            // Any error_code query parameter on the returned data URI turns the result into an
            // error, whatever its value.
            if (intent?.data?.queryParameterNames?.contains("error_code") == true) {
                logging.Logger.e("Auth query contains error: ${intent?.data?.getQueryParameter("error_code")}")

                callback?.onError("An unexpected error occurred")
            } else {
                logging.Logger.i("onAuthorized callback is called")

                // callback is null if launchAuthorization never ran on this instance, and then
                // nothing is reported.
                callback?.onSuccess(authKey, isNewUser)
            }
        }
    }
}
