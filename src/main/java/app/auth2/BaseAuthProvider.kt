/*
 * Supplies the shared sign-in flow for external auth providers. signIn and signInWithCallback both
 * go through startAuthFlow, which fetches an auth token and a server request key, turns them into
 * an authorization URL with buildAuthUrl, and hands that URL to launchAuthorization on the main
 * thread. The default launchAuthorization shows an AuthDialog and turns its events into the
 * callback's success, error, completion or cancel methods. Subclasses may override either step,
 * and the companion's authorize posts an outside token to the server.
 */
package app.auth2

import adapters.ErrorConsumerAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import api.ServiceUrls
import callbacks.CallbackFunction
import app.async.ConsumerAdapter
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.AuthService
import com.evsanor.pressreader.android.core.net.RestRequest
import app.data.ExternalAuthRequests
import app.di5.AppContainer
import handlers.ErrorCallbackFunction
import auth.AuthDialog
import auth.AuthProvider
import app.repository.ClientConfigRepository
import java.util.concurrent.Callable

abstract class BaseAuthProvider(val providerId: String?, private val title: String, private val onboardingTitle: String) : AuthProvider {

    /**
     * Uses !!, so calling this on a provider built with a null providerId throws
     * NullPointerException.
     */
    override fun getId(): String = providerId!!

    override fun getTitle() = title

    override fun getOnboardingTitle() = onboardingTitle

    /**
     * Starts false. While true, closing the dialog, or cancelling it for the library provider, is
     * reported as completion instead of as a cancel or an error.
     */
    var awaitingResult: Boolean = false

    @JvmField
    var enabled: Boolean = true

    override fun isEnabled(): Boolean = enabled

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun logout() {}

    override fun onAuthenticationResult(requestCode: Int, resultCode: Int, intent: Intent?) {}

    override fun signIn(activity: Activity, service: Service, newAccount: Boolean, command: String?, callback: AuthProvider.ProviderCallback): io.reactivex.disposables.Disposable {
        // Sign-in always uses the signup action. newAccount ends up as the linkToCurrentAccount
        // query value.
        return startAuthFlow(activity, service, newAccount, ClientConfigRepository.AccountAction.signup, command, callback)
    }

    override fun signInWithCallback(activity: Activity, service: Service, callback: AuthProvider.ProviderCallback): io.reactivex.disposables.Disposable {
        return startAuthFlow(activity, service, true, ClientConfigRepository.AccountAction.sharing, null, callback)
    }

    companion object {

        @JvmStatic
        fun authorize(service: Service?, requestKey: String?, token: String?, action: ClientConfigRepository.AccountAction, newAccount: Boolean, callback: AuthProvider.ProviderCallback?) {
            // Results are observed on the main thread so callback methods can touch the UI. The
            // subscription is not returned, so the caller cannot cancel this request.
            ExternalAuthRequests.authorizeExternalToken(service, requestKey, token, action.name, newAccount)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(io.reactivex.internal.observers.ConsumerSingleObserver(ConsumerAdapter(8, CallbackFunction(9, callback)),
                            ErrorConsumerAdapter(4, ErrorCallbackFunction(5, callback))))
        }
    }

    open fun buildAuthUrl(context: Context, service: Service, element: String?, token: String, action: ClientConfigRepository.AccountAction, newAccount: Boolean, command: String?): io.reactivex.Single<Pair<Uri, String>> {
        // element goes to ServiceUrls.buildUrl along with the endpoint path. token becomes the key
        // query parameter and also the second value of the emitted pair, which callers pass on as
        // the auth key.
        val path = ServiceUrls.buildUrl(service, element, "ExternalAuth/RequestAuthorization")
        return io.reactivex.Single.just(Pair<Uri, String>(Uri.parse(path)
                .buildUpon()
                .appendQueryParameter("provider", providerId)
                .appendQueryParameter("key", token)
                .appendQueryParameter("authtype", action.toString())
                .appendQueryParameter("linkToCurrentAccount", newAccount.toString())
                .apply {
                    // command is added only when it is non-null and non-empty. For example, null
                    // or "" leaves it out.
                    if (!TextUtils.isEmpty(command)) {
                        appendQueryParameter("command", command)
                    }
                }
                .build(), token))


    }

    open fun launchAuthorization(activity: Activity, url: String, authKey: String, callback: AuthProvider.ProviderCallback) {
        val dialog = AuthDialog(activity, url, object : AuthDialog.AuthCallback {
            override fun onError(message: String) {
                callback.onError(message)
            }


            override fun onClosed() {
                // Closing counts as completion only for a completion listener while awaitingResult
                // is true. Otherwise a cancel listener gets onCancel, and any other callback gets
                // nothing.
                if (callback is AuthProvider.ProviderCompleteListener && awaitingResult) {
                    AppContainer.instance.ratingProvider.setPending(false)
                    callback.onComplete()
                } else if (callback is AuthProvider.ProviderCancelListener) {
                    callback.onCancel()
                }
            }

            override fun onResult(extras: Bundle) {
                // A directive of "1" turns on the confirmation setting. Any other or missing value
                // leaves that setting unchanged.
                val shouldShowConfirmation = extras.getString("directive", "") == "1"
                if (shouldShowConfirmation) {
                    AppContainer.instance.userSettings.setShowConfirmation(true)
                }

                // Both key spellings are checked and compared case-insensitively, so
                // isUserNew="TRUE" or IsUserNew="true" gives true. Missing keys default to False.
                val isNewUser = extras.getString("isUserNew", "False").equals("True", ignoreCase = true)
                        || extras.getString("IsUserNew", "False").equals("True", ignoreCase = true)

                callback.onSuccess(authKey, isNewUser)
            }

            override fun onCancel() {
                // Only the library provider treats a cancel as completion while a result is awaited
                if (providerId == "library" && callback is AuthProvider.ProviderCompleteListener && awaitingResult) {
                    AppContainer.instance.ratingProvider.setPending(false)
                    callback.onComplete()
                } else {
                    callback.onError("")
                }
            }
        })

        if (callback is AuthProvider.ProviderCompleteListener) {
            dialog.setOnCancelListener(CompletionCancelListener(this, callback))
        }

        // A dialog keeps only one cancel listener, and this check runs after the completion
        // branch. A callback implementing both interfaces therefore ends up with this listener.
        if (callback is AuthProvider.ProviderCancelListener) {
            dialog.setOnCancelListener(CancelListener(0, callback))
        }
        val completeProfileHandler = com.facebook.login.widget.AwaitResultRunnable(1, this)
        dialog.actionName = "CompleteProfile"
        dialog.actionHandler = completeProfileHandler
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    fun startAuthFlow(activity: Activity, service: Service, newAccount: Boolean, action: ClientConfigRepository.AccountAction, command: String?, callback: AuthProvider.ProviderCallback): io.reactivex.internal.observers.ConsumerSingleObserver<Pair<Uri, String>> {
        val tokenSingle = io.reactivex.internal.operators.single.SingleFromCallable(Callable { AuthService.fetchToken(service) })
        val requestKeySingle = RestRequest(service, "ExternalAuth/GetRequestKey").get().map { (it as com.google.gson.JsonElement).asString }
        // zip waits for both the token and the request key, and an error from either goes to the
        // error consumer. The token is passed as buildAuthUrl's element argument, and the request
        // key as its token argument.
        val authUrlSingle = io.reactivex.Single.zip(tokenSingle, requestKeySingle) { token, requestKey -> PairFactory().invoke(token, requestKey) }
                .flatMap { (token, requestKey) -> buildAuthUrl(activity, service, token, requestKey, action, newAccount, command) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // On success, ResultHandler opens the URL through launchAuthorization unless the activity
        // is finishing. On failure, the error is logged and its message, or an empty string, is
        // sent to onError.
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver<Pair<Uri, String>>({ ResultHandler(activity, this, callback, 0).invoke(it) },
                {
                    logging.Logger.e(it)
                    callback.onError(it.message ?: "")
                })
        authUrlSingle.subscribe(observer)
        return observer
    }
}
