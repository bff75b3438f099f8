/*
 * Shows web content in a WebView under a toolbar, set up entirely from fragment arguments. These
 * are a URL, inline HTML or a raw HTML resource, plus an optional title resource, an optional game
 * item and an auth flag. onCreateView reads them, wires page progress to a progress bar, loads the
 * content and installs one of two WebViewClients. With auth handling on, links matching the app's
 * deep-link host and scheme start a provider sign-in, and activity results are forwarded to the
 * providers. Without it, the WebView navigates on its own and a game event is reported when the
 * game page becomes visible.
 */
package app.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.BundleCompat
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.analytics.customprofiles.DispatchingCallback
import com.evsanor.pressreader.android.core.puzzles.model.GameWebItem
import com.evsanor.pressreader.android.view.WebViewerLayout
import app.di5.AppContainer
import app.ui.callbacks.TimeoutActivity
import app.cache.file.IoUtils
import app.onlineview.OnlineViewResource
import app.insets.installBottomInsets
import app.arguments.show
import auth.AuthProvider

open class WebViewerFragment : ControllerFragment() {

    /**
     * Cleared in onDestroyView. CompositeDisposable.clear disposes its contents but still accepts
     * later additions.
     */
    private val disposables5 = io.reactivex.disposables.CompositeDisposable()

    /**
     * Set in onCreateView and null before it. The external-open menu action reads its url.
     */
    @JvmField
    var viewerLayout: WebViewerLayout? = null
    private var toolbar: Toolbar? = null

    /**
     * Read from HANDLE_AUTH in onCreateView. It chooses the WebViewClient and whether activity
     * results are forwarded.
     */
    private var handleAuth: Boolean = false

    @Deprecated("Deprecated in Java")
    final override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (handleAuth) {
            // Every result goes to every registered provider, whatever the request code.
            AppContainer.instance.getReaderViewModels().providers.values.forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
    }

    @Deprecated("Deprecated in Java")
    final override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        activity?.menuInflater?.inflate(R.menu.pr_web_viewer, menu)
        // The item is visible only when the WEB_URL argument is non-empty.
        menu.findItem(R.id.menu_open_external).isVisible =
                !TextUtils.isEmpty(argsBundle.getString("WEB_URL"))
        super.onCreateOptionsMenu(menu, inflater)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.pr_web_viewer, container, false)

        val progress = rootView.findViewById<ProgressBar>(R.id.progress)
        toolbar = rootView.findViewById(R.id.toolbar)
        viewerLayout = rootView.findViewById(R.id.webview)

        // A missing GAME_DATA argument gives null, so the game toolbar setup below is skipped.
        val item = BundleCompat.getParcelable(argsBundle, "GAME_DATA", GameWebItem::class.java)

        viewerLayout?.listener = object : WebViewerLayout.PageListener {
            override fun onPageStarted2() {
                progress.visibility = View.VISIBLE
                progress.isIndeterminate = true
            }

            override fun onProgressChanged2(newProgress: Int) {
                // The first progress report switches from indeterminate mode to determinate. For
                // example, 40 shows 40, and 100 then hides the bar.
                if (progress.isIndeterminate) {
                    progress.isIndeterminate = false
                }
                progress.progress = newProgress
                if (newProgress == 100) {
                    progress.visibility = View.GONE
                }
            }

            override fun onPageTitle(title: String) {
                (activity as TimeoutActivity?)?.title = title
                // Getting a title also hides the bar, even before progress reaches 100.
                progress.visibility = View.GONE
            }
        }

        val webUrl = argsBundle.getString("WEB_URL")
        logging.Logger.tag("DEBUGDEBUG")
        logging.Logger.d("Opening URL: $webUrl")
        val webContent = argsBundle.getString("WEB_CONTENT")
        handleAuth = argsBundle.getBoolean("HANDLE_AUTH", false)
        // 0 means no title. Otherwise the string is formatted with the app name as its argument.
        val titleResourceId = argsBundle.getInt("WEB_TITLE_ID", 0)
        if (titleResourceId != 0) {
            (activity as TimeoutActivity?)?.let { baseActivity ->
                baseActivity.title = baseActivity.getString(titleResourceId, baseActivity.getString(
                    R.string.app_name))
            }
        }

        when {
            // The sources are checked in order: URL first, then inline HTML, then a raw resource.
            // Recording the URL is what the external-open action later uses.
            !webUrl.isNullOrEmpty() -> {
                viewerLayout?.let { layout ->
                    layout.url = webUrl
                    layout.webView.loadUrl(webUrl)
                }
            }
            !webContent.isNullOrEmpty() -> {
                // The inline HTML is loaded with no base URL, and layout.url is left unchanged.
                viewerLayout?.webView?.loadDataWithBaseURL(
                    null,
                    webContent,
                    "text/html",
                    "UTF-8",
                    null
                )
            }
            else -> {
                viewerLayout?.let { layout ->
                    layout.url = ""
                    val webResourceId = argsBundle.getInt("WEB_RESOURCE_ID", 0)
                    // With resource id 0, nothing is loaded and the view stays blank.
                    if (webResourceId != 0) {
                        val browserContent = try {
                            IoUtils.readStream(layout.resources.openRawResource(webResourceId))
                        } catch (e: Exception) {
                            // A read failure is logged and an empty page is loaded instead.
                            logging.Logger.e(e)
                            StringBuilder()
                        }
                        // The asset base URL lets relative links in the resource resolve against
                        // the app's assets.
                        layout.webView.loadDataWithBaseURL("file:///android_asset/",
                            browserContent.toString(), "text/html", "utf-8", null)
                    }
                }
            }
        }

        (activity as TimeoutActivity?)?.let { baseActivity ->
            baseActivity.supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
            }
        }

        // For a game, the toolbar shows the title and date, its navigation closes the fragment,
        // and the WebView fills its parent.
        item?.let { gameInfo ->
            toolbar?.let { bar ->
                bar.findViewById<TextView>(R.id.toolbar_title).text = gameInfo.gameTitle
                bar.findViewById<TextView>(R.id.toolbar_subtitle).text = gameInfo.date

                bar.setNavigationOnClickListener {
                    close()
                }

                bar.show()
            }
            viewerLayout?.webView?.let { webView ->
                webView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                webView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        // With auth handling on, matching deep links are intercepted here instead of being loaded.
        if (handleAuth) {
            val webView = viewerLayout?.webView

            webView?.webViewClient = object : WebViewClient() {
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val uri = Uri.parse(url)
                    // A URL is intercepted only when both its host and its scheme equal the app's
                    // string resources.
                    if (AppContainer.instance.appContext.getString(R.string.deeplink_host) == uri.host &&
                        AppContainer.instance.appContext.getString(R.string.scheme) == uri.scheme
                    ) {
                        val providerId = uri.getQueryParameter("provider")
                        // Without a provider parameter, the method returns false and the WebView
                        // loads the URL.
                        if (!TextUtils.isEmpty(providerId)) {
                            // An unknown provider id still returns true, so the link is consumed
                            // and nothing happens.
                            AppContainer.instance.getReaderViewModels()
                                .providers[providerId!!]
                                ?.let { authProvider ->
                                    androidx.car.app.model.AppHelpers.a()?.let { service ->
                                        val serviceId = authProvider.id
                                        // A non-device-account service signs in as a previous
                                        // session.
                                        val fromPreviousSession = !service.isDeviceAccount
                                        val disposable = authProvider.signIn(requireActivity(), service, fromPreviousSession,
                                            null, object : AuthProvider.ProviderCallback {
                                                override fun onError(message: String) {
                                                    // The error dialog is shown only while the fragment
                                                    // is attached and its activity is not gone.
                                                    val fragmentActivity = activity
                                                    if (fragmentActivity != null &&
                                                        !isActivityGone
                                                    ) {
                                                        AppContainer.instance.getStorageManager()
                                                            .createDefaultAlertDialog(
                                                                fragmentActivity,
                                                                getString(R.string.error_dialog_title),
                                                                message
                                                            ).show()
                                                    }
                                                }

                                                override fun onSuccess(authKey: String, fromStoredKey: Boolean) {
                                                    // A device account needs a device check before
                                                    // closing. ServiceCallback closes on success and the
                                                    // error callback closes on cancel, while other
                                                    // accounts close at once.
                                                    if (service.isDeviceAccount) {
                                                        val navigator = AppContainer.instance.newsFeedService
                                                        val handler = navigator.wrapFragment(requireActivity())
                                                        handler.listener =
                                                            ServiceCallback(fromStoredKey, serviceId, this@WebViewerFragment)
                                                        handler.errorCallback = app.account.CancelableDialog.CancelListener { close() }
                                                        // The !! throws if generalInfo is null.
                                                        handler.checkDevice(authKey, AppContainer.instance.generalInfo!!.deviceId)
                                                    } else {
                                                        close()
                                                    }
                                                }
                                            })
                                        disposable?.let {
                                            disposables.add(it)
                                        }
                                    }
                                }
                            // Returning true stops the WebView from loading the deep link itself.
                            return true
                        }
                    }
                    return false
                }
            }
        } else {
            val webView = viewerLayout?.webView

            // Without auth handling, the WebView handles every navigation itself.
            webView?.webViewClient = object : WebViewClient() {
                override fun onPageStarted(
                    view: WebView?,
                    url: String?,
                    favicon: Bitmap?
                ) {
                    this@WebViewerFragment.javaClass
                }

                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)
                    // Reports a game event once the game play page becomes visible.
                    if (url != null && item != null && url.contains(
                            OnlineViewResource.gamePlayResource.gameUrl, false)) {
                        val game = item
                        AppContainer.instance.connectionState.onGameEvent(
                            game.issueId,
                            game.categoryId,
                            game.gameSlug,
                            game.gameTitle,
                            game.gameLanguage
                        )
                    }
                }

                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Uri.parse(url)
                    this@WebViewerFragment.javaClass
                    // Returning false lets the WebView load every URL.
                    return false
                }
            }
        }
        return rootView
    }

    final override fun onDestroyView() {
        // Cleared before super, while the view is still being torn down.
        disposables5.clear()
        super.onDestroyView()
    }

    @Deprecated("Deprecated in Java")
    final override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The Up button closes the viewer.
            close()
            return true
        } else if (item.itemId == R.id.menu_open_external) {
            // With no recorded URL, the action falls through to super and returns its result.
            if (!TextUtils.isEmpty(viewerLayout?.url)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(viewerLayout?.url)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // If no app handles the URL, the failure is only logged and true is still
                    // returned.
                    logging.Logger.e(e)
                }

                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        installBottomInsets(3, view)
    }
}
