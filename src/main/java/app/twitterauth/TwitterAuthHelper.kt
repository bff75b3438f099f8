/*
 * Runs a Twitter OAuth login through twitter4j inside a WebView dialog. start builds the client
 * and fetches a request token off the main thread, then shows the authorization page in a dialog
 * whose dismissal hands back the result. TwitterWebViewClient dismisses the dialog on a cancel
 * URL, or swaps the callback's verifier for an access token before dismissing. The twitter,
 * dialog, accessToken and activityRef fields carry state between these steps.
 */
package app.twitterauth

import android.app.Dialog
import android.net.Uri
import android.os.Build
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.auth2.TwitterTokenCallback
import logging.Logger
import com.evsanor.pressreader.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import twitter4j.Twitter
import twitter4j.TwitterFactory
import twitter4j.auth.AccessToken
import twitter4j.conf.ConfigurationBuilder
import java.lang.ref.WeakReference

class TwitterAuthHelper {
    private var twitter: Twitter? = null
    private lateinit var callbackUrl: String
    /**
     * Set by the web client after the verifier exchange, then read and reset by the dismiss
     * listener. Null means no token was obtained.
     */
    var accessToken : AccessToken? = null
    private var dialog: Dialog? = null
    /**
     * This is held weakly so the helper does not keep the activity alive. start must assign it
     * before the web client or listener touches it.
     */
    lateinit var  activityRef: WeakReference<FragmentActivity>


    fun start(activity: FragmentActivity, onResult: TwitterTokenCallback){
        activityRef    = WeakReference(activity)
        callbackUrl    = activity.getString(R.string.twitter_app_callback_url)
        // The request-token call runs in the activity's lifecycle scope, so it is cancelled if
        // that scope ends.
        activity.lifecycleScope.launch (Dispatchers.Default){
            val cb = ConfigurationBuilder()
            cb.setDebugEnabled(true)
                .setOAuthConsumerKey(activity.getString(R.string.twitter_app_id))
                .setOAuthConsumerSecret(activity.getString(R.string.twitter_app_secret))
                .setIncludeEmailEnabled(true)
            val factory = TwitterFactory(cb.build())
            twitter = factory.instance
            try {
                val reqToken =  twitter?.getOAuthRequestToken()
                // The login dialog has to be built on the main thread
                withContext (Dispatchers.Main){
                    val url = reqToken?.getAuthorizationURL()
                    if (url != null) {
                        val webView = WebView(activity)
                        webView.isVerticalScrollBarEnabled = false
                        webView.isHorizontalScrollBarEnabled = false
                        webView.webViewClient = TwitterWebViewClient()
                        webView.settings.javaScriptEnabled = true
                        webView.loadUrl(url)
                        dialog = Dialog(activity)
                        dialog?.let {
                            it.setContentView(webView)
                            it.show()
                        }
                    }
                    // The listener is only attached once a dialog exists. If no URL came back, no
                    // new dialog is built.
                    dialog?.setOnDismissListener(DialogDismissListener (onResult , this@TwitterAuthHelper))
                }
            } catch (e: Exception) {
                Logger.d(e)
                onResult(accessToken)
                activityRef.clear()
            }
        }
    }


    inner class TwitterWebViewClient : WebViewClient() {

        /**
         * On API levels below N, the WebView calls the String-based overload instead, which is not
         * overridden here.
         */
        @RequiresApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {


            if ( request.url.toString().contains("cancel=Cancel")) {
                activityRef.get()?.let {
                    dialog?.dismiss()
                    return true
                }
                return true
            }

            if ( request.url.toString().startsWith(callbackUrl, true)) {
                var oauthVerifier =""
                activityRef.get()?.let {
                    val uri = Uri.parse(request.url.toString())
                    oauthVerifier =  uri.getQueryParameter("oauth_verifier")?: ""
                    it.lifecycleScope.launch(Dispatchers.Main) {
                        // The exchange runs on IO, and the result is assigned on Main before
                        // dismiss. This lets the dismiss listener read it. A failed exchange
                        // stores null.
                        accessToken = withContext(Dispatchers.IO) {
                            try {
                                twitter?.getOAuthAccessToken(oauthVerifier)
                            } catch (e: Exception) {
                                Logger.d(e)
                                null
                            }
                        }
                        dialog?.dismiss()
                    }
                }
                return  true
            }

            // Any other URL loads normally inside the WebView.
            return false
        }
    }
}
