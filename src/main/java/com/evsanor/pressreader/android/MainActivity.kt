package com.evsanor.pressreader.android

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import app.article2.DispatchingHandler
import app.bus.EventBus
import app.callbacks.ViewCallbackRouter
import app.device.AppConfig
import app.device.ReaderSettings
import app.di5.AppContainer
import app.events.ServicePair
import app.fragments.ActionThunk
import app.fragments.SplashFragment
import app.hotspot3.HotspotManager
import app.navigation.TaskDispatcher
import app.navigation2.NavigationBar
import app.navigation2.Navigator2
import app.navigation2.RouterHost
import app.onboarding.OnboardingFragment
import app.ui.callbacks.HotspotNotFoundHandler
import app.ui.callbacks.LandingTabCallback
import app.ui.callbacks.MainFragmentCallbacks
import app.ui.callbacks.SignInPromptAction
import app.ui.callbacks.SwitchingInvoker
import app.ui.callbacks.TimeoutActivity
import app.ui2.AppUpdateNotifier
import app.ui2.DialogHost
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import hotspot.HotzoneHost
import hotspot.HotzonePopupPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import app.ui2.NetworkUtils
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileEventHandler
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.Continuation

/**
 * The program's launcher activity. It holds two routers: the root router under the tab bar, where
 * the tabs' screens open, and the dialog router above everything, which shows the splash,
 * onboarding and the screens that Navigator2 opens over the tabs. The tab bar is the one that the
 * app's NavigationBar builds.
 */
class MainActivity : TimeoutActivity(), RouterHost, HotzoneHost {

    /** A step held back until the activity can run it. */
    interface PendingAction {
        fun execute()
    }

    /** State of a sign-in started from this activity. */
    class LoginFlow {
        @JvmField
        var loading: Boolean = false

        @JvmField
        var cancelListener: DialogHost.CancelListener? = null
    }

    /** What decides whether the expired-hotspot popup may show. */
    class NeedToShowExpiredHotSpotPopupUseCase(
        val session: HotspotManager,
        val account: AppConfig,
        val settings: ReaderSettings
    )

    lateinit var routerFragment: RouterFragment
    lateinit var dialogRouterFragment: RouterFragment

    @JvmField
    val disposables = CompositeDisposable()

    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    var alertDialog: AlertDialog? = null

    @JvmField
    var activeDialog: Dialog? = null

    /** The dialog shown while a refresh started from the settings runs. */
    @JvmField
    var settingsViewModel: Dialog? = null

    @JvmField
    var hasPendingState: Boolean = false

    @JvmField
    var deferredFallback: Runnable? = null

    /** Set once the start-up popups have had their turn; hotspot welcomes wait for it. */
    @JvmField
    var deferredPopupShown: Boolean = false

    val hotzonePopupPresenter = HotzonePopupPresenter()

    /** The hotspot button's tap shows its popup through this presenter. */
    override fun getPresenter(): HotzonePopupPresenter = hotzonePopupPresenter

    val needToShowExpiredHotSpotPopupUseCase: NeedToShowExpiredHotSpotPopupUseCase by lazy {
        val container = AppContainer.getInstance()
        NeedToShowExpiredHotSpotPopupUseCase(
            container.getRatingProvider(),
            container.getAppConfiguration(),
            container.getUserSettings()
        )
    }

    var hotspotSearchPending: Boolean = false

    var deepLinkItem: DeepLinkItem? = null
    var hasPendingDeepLink: Boolean = false
    var pendingHotspotLink: DeepLinkItem? = null
    var pendingUri: Uri? = null
    var pendingAction: PendingAction? = null
    var launchIntent: Intent? = null

    var deepLinkUri: Uri? = null
    var deepLinkReplaced: Boolean = false
    var awaitingDeepLink: Boolean = false
    var deepLinkTimeout: Runnable? = null

    var appUpdateNotifier: AppUpdateNotifier? = null

    /** Shows the dialog router while it holds a fragment; LandingTabCallback hides it when empty. */
    private val dialogRouterCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: android.content.Context) {
            findViewById<View>(R.id.dialog_viewcontroller_container).visibility = View.VISIBLE
        }

        override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
            LandingTabCallback(this@MainActivity, 0).invoke(fm, f, this@MainActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_main)

        routerFragment = findViewById<FragmentContainerView>(R.id.fragment_container_view).getFragment()
        dialogRouterFragment =
            findViewById<FragmentContainerView>(R.id.dialog_viewcontroller_container).getFragment()
        dialogRouterFragment.addBackStackListener(dialogRouterCallbacks)

        ViewCompat.setOnApplyWindowInsetsListener(
            findViewById(R.id.navigation_bar_container),
            ViewCallbackRouter(0, this)
        )

        hotzonePopupPresenter.activity = this
        hotzonePopupPresenter.hostActivity = this

        // The tab bar follows the signed-in services.
        disposables.add(
            EventBus.listen(ServicePair::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(DispatchingHandler(9, SignInPromptAction(this, 0)))
        )
        // Each connectivity change checks for updates (Play builds), re-applies the config and the hotspot popup.
        disposables.add(
            NetworkUtils.connectivityObserver.observeOn(AndroidSchedulers.mainThread())
                .subscribe { ProfileEventHandler(3, this).invoke(it) }
        )
        updateNavigationBar()
        // The client config (the image server that book covers are read from) is fetched from the start and
        // again whenever the service changes, not first when a catalog row reads it.
        app.articles.AppConfig.refreshIfNeeded()

        launchIntent = intent
        if (savedInstanceState == null) {
            // The splash covers the tab bar until it is gone (MainFragmentCallbacks). It closes by
            // itself unless onboarding is due, which is the case on a first run.
            findViewById<View>(R.id.navigation_bar_container).visibility = View.GONE
            dialogRouterFragment.addBackStackListener(MainFragmentCallbacks(this))
            val splash = SplashFragment()
            splash.arguments = bundleOf(
                "SplashScreenFragment.isAutoClosingSplash" to
                        !AppContainer.getInstance().getUserSettings().isOnboardingNeeded
            )
            dialogRouterFragment.pushController(splash)
            continueStartup()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        launchIntent = intent
        processIntent(intent, ActionThunk(1, this))
    }

    override fun onDestroy() {
        disposables.dispose()
        deepLinkTimeout?.let { mainHandler.removeCallbacks(it) }
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The dialog router is above the tabs, so it gets the back press first.
        val router = if (dialogRouterFragment.hasFragments()) dialogRouterFragment else routerFragment
        val top = router.getTopRouterFragment()
        if (top != null && top.handleBackPressed()) {
            return
        }
        val entries = router.childFragmentManager.backStackEntryCount
        if (entries > 1 || (router === dialogRouterFragment && entries > 0)) {
            router.popBackStack()
            return
        }
        // A tab's screen: its own back handler first (on the user's start tab it closes the app); from another tab
        // Back goes to the first tab, For you.
        if (top != null && top.isResultRequired()) return
        if (AppContainer.getInstance().getNewsFeedRepository().selectedButton != NavigationBar.ButtonName.HOME) {
            AppContainer.getInstance().getNewsFeedService().goToTabFromNavigation(NavigationBar.ButtonName.HOME, this)
            return
        }
        super.onBackPressed()
    }

    override fun primaryFragment(): RouterFragment = dialogRouterFragment

    override fun secondaryFragment(): RouterFragment = routerFragment

    override fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results of screens opened over the tabs go to the fragments that wait for them, such as
        // the splash.
        dialogRouterFragment.getFragments().forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    /** Runs the start-up step that waits for the launch intent's deep link. */
    fun continueStartup() {
        processIntent(launchIntent, ActionThunk(1, this))
    }

    /**
     * Reads the deep link that the intent carries: an item a notification resolved already, a
     * widget or web link extra, or the intent's data.
     */
    fun processIntent(intent: Intent?, onDone: (() -> Any?)?) {
        (intent?.extras?.get("openDeeplink") as? DeepLinkItem)?.let {
            deepLinkItem = it
            hasPendingDeepLink = true
        }
        val link = intent?.getStringExtra("glanceDeeplink") ?: intent?.extras?.get("branch")?.toString()
        val uri = link?.let { Uri.parse(it) } ?: intent?.data
        readDeepLinkCommand(uri, onDone)
    }

    /**
     * Resolves a deep-link URI to its item, which SwitchingInvoker stores and opens. Without a URI,
     * or when it can't be resolved, onDone runs instead.
     */
    fun readDeepLinkCommand(uri: Uri?, onDone: (() -> Any?)?) {
        pendingUri = uri
        if (uri == null) {
            onDone?.invoke()
            return
        }
        val resolver = AppContainer.getInstance().deepLinkResolver!!.get()
        disposables.add(
            resolver.resolveCommand(uri)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ SwitchingInvoker(0, this, uri).invoke(it) }, { onDone?.invoke() })
        )
    }

    /**
     * Opens the user's start tab when no screen is open yet (so a screen that a link opens above the tabs has one
     * under it when it closes), then the pending deep link.
     */
    fun handlePendingDeepLink() {
        val item = deepLinkItem
        deepLinkItem = null
        hasPendingDeepLink = false
        if (!routerFragment.hasFragments()) {
            AppContainer.getInstance().getUserSettings().getStartDeepLinkItem()?.let { openDeepLink(it, null) }
        }
        if (item != null) openDeepLink(item, null)
    }

    fun openDeepLink(item: DeepLinkItem, animation: Navigator2.FragmentAnimation?) {
        AppContainer.getInstance().getNewsFeedService()
            .handleDeepLink(routerFragment, dialogRouterFragment, item, animation)
    }

    fun openDeepLink(uri: Uri?, onDone: (() -> Any?)?) {
        readDeepLinkCommand(uri, onDone)
    }

    fun openArticle(articleId: String) {
        AppContainer.getInstance().getNewsFeedService()
            .openArticleDetails(dialogRouterFragment, null, articleId)
    }

    /** Rebuilds the tab bar: tabs open in the root router, sign-in in the dialog router. */
    fun updateNavigationBar() {
        val bar = findViewById<ViewGroup>(R.id.navigation_bar) ?: return
        bar.removeAllViews()
        AppContainer.getInstance().getNewsFeedRepository()
            .addNavigationButtons(routerFragment, dialogRouterFragment, this, bar)
    }

    fun applyConfig(config: Any?) {
        updateNavigationBar()
    }

    fun hideDialogRouter() {
        findViewById<View>(R.id.dialog_viewcontroller_container).visibility = View.GONE
    }

    fun setProgressVisible(visible: Boolean) {
        findViewById<View>(R.id.progress_bar)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showHotspotProgress(visible: Boolean) {
        setProgressVisible(visible)
    }

    fun setCyveVanVisible(visible: Boolean) {
        findViewById<View>(R.id.tab_cyvevan)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Looks up the hotspot status; an inactive one is reported by HotspotNotFoundHandler. */
    fun startHotspotSearch() {
        setProgressVisible(true)
        disposables.add(AppContainer.getInstance().getRatingProvider().observeStatus(HotspotNotFoundHandler(this)))
    }

    fun checkForUpdates() {
        if (appUpdateNotifier == null) {
            appUpdateNotifier = AppUpdateNotifier(this)
        }
    }

    fun setupLoginDialog() {
        updateNavigationBar()
    }

    fun canShowOnboarding(enabled: Boolean): Boolean =
        enabled && !AppContainer.getInstance().getUserSettings().isOnboardingPassed()

    fun setOnboardingExperimentState(enabled: Boolean) {
        getSharedPreferences("state", MODE_PRIVATE).edit()
            .putBoolean("show_onboarding_experiment_state", enabled).apply()
    }

    /** Asks the server for the default service's onboarding status (TaskDispatcher, kind 1). */
    fun checkOnboarding() {
        TaskDispatcher(1, this).run()
    }

    /** Shows the onboarding intro, or the banner offering it to a user who has upgraded. */
    fun showOnboardingUpgrade(upgrade: Boolean) {
        val fragment = OnboardingFragment()
        fragment.arguments = bundleOf("MODE_KEY" to if (upgrade) "MODE_UPGRADE" else "MODE_INTRO")
        dialogRouterFragment.pushController(fragment)
        if (upgrade) {
            AppContainer.getInstance().getUserSettings().settingsPreferences.edit()
                .putBoolean("onboarding_upgraded_shown", true).apply()
        }
    }

    companion object {
        const val classInit: Int = 0
        const val DEFAULT_MODE: Int = 0

        @JvmStatic
        fun getComponent(): AppContainer = AppContainer.getInstance()

        @JvmStatic
        fun onExpiredHotspotPopup() {
            val logger = logging.Logger.Forest
            logger.tag("HOTZONE")
            logger.d("expired hotspot popup shown")
        }

        /**
         * The preview scenario document of the preview mode (res/raw or the stored one); it is read
         * at once, so the continuation is never suspended.
         */
        @JvmStatic
        fun fetchPreviewDocument(activity: MainActivity, source: Any?, continuation: Continuation<*>): Any? =
            AppContainer.getInstance().getUserSettings().getPreviewScenarioJson()
    }
}
