/*
 * Runs an OpenID Connect login through Custom Tabs for a key, name and description chosen by the
 * caller. buildAuthUrl takes the base URL Single and maps its result through a
 * ReaderActionDispatcher built with the context. onActivityResult reads the returned intent and
 * reports success or error through callback.
 */
package app.auth2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.di5.AppContainer
import app.repository.ClientConfigRepository
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import app.reader.ReaderActionDispatcher

class OpenIdConnectProvider(key : String, name:  String, description:  String
):
CustomTabsLoginProvider(key, name, description) {


    override fun buildAuthUrl(context: Context, service: Service, action: String?, key: String, authType: ClientConfigRepository.AccountAction, forceRefresh: Boolean, userId: String?): io.reactivex.Single<Pair<Uri, String>> {
        val base = super.buildAuthUrl(context, service, action, key, authType, forceRefresh, userId)
        return io.reactivex.internal.operators.single.SingleMap(base, MapFunctionAdapter(8, ReaderActionDispatcher(2,context)))
    }

    override fun getIconRes() = R.drawable.ic_library

    override fun getBackgroundColor() = R.color.library_login_bg

    override fun getAccentColor() = R.color.library_login_bg

    override fun getDisplayName(context: Context) = "OpenIdConnect"

    override fun getIdIconRes() = R.drawable.ic_library_id_icon

    override fun getTextColor() = R.color.colorOnPrimary

    override fun getLibraryColor() = R.color.library_color

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {


        // A missing intent or missing extras becomes an empty Bundle, so the lookups below need no
        // null checks.
        val bundle = if (intent == null || intent.extras == null) Bundle() else intent.extras!!

        val userProfile = if (intent == null) null else intent.data

        // Both key spellings are tried, each defaulting to False. Extras with IsUserNew set to
        // TRUE give true, and no key at all gives false.
        val isNewUser = bundle.getString("isUserNew", "False").equals("True", ignoreCase = true) ||
                bundle.getString("IsUserNew", "False").equals("True", ignoreCase = true);

        var authRequestKey: String? =  authKey;

        if (authRequestKey == null) {
            // Falls back to the key saved in preferences under auth_request_key when the provider
            // holds none. If neither exists, no callback is made.
            authRequestKey = AppContainer.getInstance().userSettings.preferences.getString("auth_request_key", null)
        }

        if (authRequestKey != null) {
            if (userProfile != null) {
                val names = userProfile.queryParameterNames;
                // An error_code query parameter on the returned URI reports an error instead of
                // success.
                if (names != null && names.contains("error_code")) {
                    callback?.onError("An unexpected error occurred");
                    return;
                }
            }
            callback?.onSuccess(authRequestKey, isNewUser);
        }
    }

}
