/*
 * Central screen router: each open or show method builds a fragment or intent, packs its arguments
 * into a Bundle under string keys, and hands it to a RouterFragment, which pushes it, replaces it
 * or, on tablets, shows it as a dialog in its child fragment manager. Entry points that take a
 * Context first resolve the activity's RouterHost through HostLookup, whose primary and secondary
 * fragments serve as the default and root routers. handleDeepLink maps each supported DeepLinkItem
 * kind onto one of these open methods, and many short members forward to them under other names,
 * with @JvmStatic companion wrappers for Java callers. Subclasses supply intents, tags and home
 * routes through the abstract members, and fragmentFactory supplies several fragments. Where a
 * method takes a requestCode, -1 means no result is asked for, and any other value is stored under
 * requestForResult.
 */
package app.navigation2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.account2.RegistrationFragment
import app.authorization.AuthorizationFragment
import app.analytics3.AnalyticsListener
import annotations.LambdaDispatcher
import app.article.Article
import app.article.CommentsHelper
import app.authorization.EmailConsentFragment
import app.authorization.GeofencingPermissionFragment
import app.authorization.PushNotificationsPermissionFragment
import app.books2.BookItem
import app.callback.CallbackDispatcher
import app.callback.ErrorHandler
import app.callback.MixedFunction
import app.callback.RepositoryLambda
import app.callbacks.AccountsFragment
import app.callbacks.SwitchFunction
import app.callbacks3.AnalyticsFunction
import app.callbacks3.DispatchFunction
import app.callbacks3.DispatchingCallback
import app.callbacks3.DispatchingFunction1
import app.callbacks6.SwitchCallback
import app.catalog.CatalogLambda2
import app.catalog.ui.DispatchLambda
import app.category.ActionDispatchCallback
import app.category.PublicationsCategoryFragment
import app.category.ResultLogCallback
import app.comments2.CommentsThreadFragment
import app.device.AppConfig
import app.devicemanagement.DeviceManagementFragment
import app.di5.AppContainer
import app.feed4.FeedProvider
import app.fragments.ArticleDetailsFragment
import app.fragments.BaseDialogBindingFragment
import app.fragments.BaseFragment
import app.fragments.ControllerFragment
import app.fragments.MyLibraryFragment
import app.fragments.WebViewerFragment
import app.gift.GiftCampaignFragment
import app.host.ActivityController
import app.cyvevan.CyveVanFragment
import app.library.LibraryItem
import app.onlineview.TranslationLoader
import app.paymentflow.ui.PremiumLandingFragment
import app.puzzles.PuzzleTitleFragment
import app.puzzles.PuzzlesListFragment
import app.radio2.RadioFragment
import app.reader.BookReaderMapper
import app.repository.ProductMapperFunction
import onboarding.OnboardingFragment as RequestFragment
import app.search2.FeedSource
import app.search3.PublicationsSearchFragment
import app.settings6.SettingsFragment
import app.subscription.PurchaseScreen
import app.text.util.DeviceInfo
import app.ui.compose.CaseDispatchFunction
import app.ui.compose.MultiFunction
import app.ui.dispatch.HomeFeedMapper
import app.ui.dispatch.HomeFeedTransform
import app.ui2.ServiceReachabilityManager
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.books.BooksCatalogFragment
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import com.evsanor.pressreader.android.ui.OrderFragment
import logging.Logger
import onboarding.OnboardingFragment
import payment.PaymentFragment
import publications.ui.PublicationDetailsFragment
import publications.ui.PublicationsListFragment
import publications.ui.SearchFragment
import app.theme.ArticleTheme

/**
 * The dependencies the shown methods read: context starts the reader activity for a Reader deep
 * link, appConfig picks the order screen and drives the manage-devices and premium branches,
 * repository.hasActiveService() chooses between the two search screens, and fragmentFactory builds
 * the route, home, section and map fragments.
 */
abstract class Navigator2(
    val context: Context,
    val accountManager: ServicesCache,
    val appConfig: AppConfig,
    val repository: ServiceReachabilityManager,
    @JvmField
    val fragmentFactory: FragmentFactory
) {
    /**
     * Objects passed to screens by key instead of through a Bundle. createSharedObjectBundle
     * stores each one under its hashCode() and writes the same int as shared_object_key, so the
     * opened screen can look the object up here. Two objects with equal hash codes share one slot,
     * and the later one replaces the earlier.
     */
    val sharedObjects = HashMap<Int, Any>()

    /** The screens this navigator builds: the same as [fragmentFactory]. */
    @JvmField
    val screens: FragmentFactory = fragmentFactory

    /** The screens this navigator builds, for Java callers (RouteRunnable). */
    fun getFragmentFactory(): FragmentFactory = fragmentFactory

    abstract fun hasActiveSession(context: Context, targetFragment: RouterFragment?): Boolean

    abstract fun openHomeTab(fragment: RouterFragment?, tab: Int?)

    abstract fun openHomeFeedSection(fragment: RouterFragment?, section: HomeFeedSection?)

    abstract fun openHomeFeedSectionWithTitle(fragment: RouterFragment?, section: HomeFeedSection?, title: String?)

    abstract fun openMainScreen(fragment: RouterFragment?)

    /**
     * Opens the onboarding screen (imported here as RequestFragment) in place of the router's
     * current screen, and returns it so the caller can keep a reference.
     */
    fun openRequestFragment(
        fragment: RouterFragment?,
        bundle: Bundle,
        requestCode: Int = -1
    ): ControllerFragment {
        // -1 is the "no result wanted" default. Any other code is written into the caller's own
        // bundle, so the caller's Bundle object is changed as well.
        if (requestCode != -1) {
            bundle.putInt("requestForResult", requestCode)
        }

        val requestFragment = RequestFragment()
        requestFragment.arguments = bundle
        // replaceFragment, not a push, is used here. With a null router the fragment is still
        // created and returned, but it is never shown.
        fragment?.replaceFragment(
            requestFragment,
            callback = ActionDispatchCallback(8, null)
        )

        return requestFragment
    }

    /** The same, opened in the primary router of [host]. */
    fun openRequestFragment(host: RouterHost?, bundle: Bundle, requestCode: Int): ControllerFragment =
        openRequestFragment(host?.primaryFragment(), bundle, requestCode)

    /**
     * Builds the same onboarding fragment class as openRequestFragment but pushes it with a tag
     * instead of replacing, and never adds requestForResult. The fragment is returned even when
     * the router is null and nothing is shown.
     */
    fun openBundleFragment(
        fragment: RouterFragment?,
        bundle: Bundle
    ): ControllerFragment {
        val onboardingFragment = OnboardingFragment()
        onboardingFragment.arguments = bundle
        fragment?.pushFragmentWithTag(
            onboardingFragment,
            callback = RepositoryLambda(9)
        )

        return onboardingFragment
    }

    fun openIssuesForContext(
        context: Context?,
        result: GetIssuesResponse?
    ) {
        // Resolves the primary router of the context's host, then takes the openIssuesResult path
        // with the bookmarks not expanded. If there is no host, a null router is passed on and
        // nothing opens.
        openIssuesResult(HostLookup.findRouter(context), result, false)
    }

    abstract fun openArticle(
        fragment: RouterFragment?,
        article: Article?
    )

    abstract fun openReader(
        fragment: RouterFragment?,
        translation: TranslationLoader.Language?,
        feedSource: FeedSource?,
        externalUrl: Boolean,
        article: Article,
        returnContext: ArticleTheme?,
        feedProvider: FeedProvider?,
        showSharePageMessage:
        Boolean,
        isPlay: Boolean
    )

    fun openNewsfeed(fragment: RouterFragment?) {
        // Defaults for the plain news feed: the "TopNews" key, no section, no source, not added to
        // the back stack, and no animation.
        openNewsfeed(fragment, "TopNews", null, null, false, null)
    }

    abstract fun openNewsfeed(
        fragment: RouterFragment?,
        key: String?,
        section: DeepLinkItem.Newsfeed.Section2?,
        sourceId: String?,
        addToBookmark: Boolean,
        callback: FragmentAnimation?
    )

    /** The reader of a library issue; an issue without its replica (read online only) opens in the reading flow. */
    fun createReaderIntent(
        item: LibraryItem,
        article: String?
    ): Intent {
        // The library item's replicaDisabled flag becomes the fullscreen argument of the
        // subclass's createItemIntent.
        val intent = createItemIntent(item, article, item.replicaDisabled)
        return intent
    }

    abstract fun createItemIntent(
        issue: LibraryItem,
        article: String?,
        fullscreen: Boolean
    ): Intent

    abstract fun createIssueIntent(book: BookItem?, isNewFormat: Boolean?): Intent

    /**
     * Opens the book reader on the library copy of a book (BookLicenseController once its licence
     * is ready): the book and whether the copy is a sample. The reader checks the access itself, so
     * whether online access is allowed changes nothing here.
     */
    fun openBook(activity: android.app.Activity, item: library.LibraryBookItem, onlineAccessAllowed: Boolean) {
        // item.isSample is passed in the isNewFormat slot of createIssueIntent(BookItem?,
        // Boolean?). The intent is started from the given activity, not from the navigator's
        // context.
        activity.startActivity(createIssueIntent(item.libraryBook, item.isSample))
    }

    /** The reader intent of a library issue, opened at the article (the download notification, popups, article links). */
    fun createIssueIntent(item: LibraryItem, article: String?): Intent = createReaderIntent(item, article)

    abstract fun createHomeIntent(): Intent

    // Deeplink handling
    fun handleDeepLink(
        fragment: RouterFragment?,
        targetFragment: RouterFragment?,
        deepLinkItem: DeepLinkItem,
        animation: FragmentAnimation?
    ) {
        // Dispatches on the deep link's runtime type. Some kinds open in fragment and others in
        // targetFragment, and any branch whose router is null silently does nothing. The Reader
        // branch uses neither router; it starts an activity from the navigator's context.
        if (deepLinkItem is DeepLinkItem.Authorization) {
            // The credential fields go to the route fragment under these keys. No request code is
            // given, so requestForResult is not added, and the animation is passed as the callback
            // parameter.
            openAuthorization(
                targetFragment,
                bundleOf(
                    Pair("username", deepLinkItem.username),
                    Pair("password", deepLinkItem.password),
                    Pair("SERVER_URL", deepLinkItem.serverUrl),
                    Pair("provider", deepLinkItem.provider),
                    Pair("auth_key", deepLinkItem.authKey),
                    Pair("is_new_user", deepLinkItem.isNewUser)
                ),
                callback = animation
            )
        } else if (deepLinkItem is DeepLinkItem.CampaignLanding) {
            // The campaign id is the only argument. The animation reaches the router through a
            // DispatchingCallback built inside the transaction lambda.
            targetFragment?.pushFragmentWithTag(
                GiftCampaignFragment().apply {
                    arguments = bundleOf(Pair("id", deepLinkItem.id))
                },
                callback = { DispatchingCallback(14, animation).invoke(this) }
            )
        } else if (deepLinkItem is DeepLinkItem.BooksList) {
            // A books filter is always used here, whatever the link carried. Only the
            // missing-content popup flag comes from the link.
            val filter = NewspaperFilters.booksFilter()
            val showPopupOnMissingContent = deepLinkItem.showPopupOnMissingContent
            openBooksList(fragment, filter, showPopupOnMissingContent, animation)
        } else if (deepLinkItem is DeepLinkItem.BookDetails) {
            val bookId = deepLinkItem.bookId
            // Same bundle shape as openBookDetails, but this branch also forwards the deep link's
            // animation.
            val bundle = Bundle().apply {
                putString("book_id", bookId)
            }
            targetFragment?.pushFragmentWithTag(
                BookDetailsFragment().apply {
                    arguments = bundle
                },
                callback = ActionDispatchCallback(8, animation)
            )
        } else if (deepLinkItem is DeepLinkItem.PublicationsList) {
            val filter = deepLinkItem.filter
            val showPopupOnMissingContent = deepLinkItem.showPopupOnMissingContent

            // haveIssues and onlyTitles are fixed to false here. openPublicationsList instead
            // takes them from its callers.
            val bundle = bundleOf(
                Pair("filter", filter),
                Pair("haveIssues", false),
                Pair("onlyTitles", false),
                Pair("showPopupOnMissingContent", showPopupOnMissingContent)
            )
            fragment?.pushFragmentWithTag(
                PublicationsListFragment().apply {
                    arguments = bundle
                },
                callback = onboarding.DispatchingCallback(9, animation)
            )
        } else if (deepLinkItem is DeepLinkItem.Search) {
            val filter = NewspaperFilters.catalogFilter()
            // A missing query becomes "". Both page flags are false, so if openSearchCatalog falls
            // back to the downloaded search, that search opens with opened_from_downloaded false.
            openSearchCatalog(fragment, false, filter, false, deepLinkItem.query ?: "", animation)
        } else if (deepLinkItem is DeepLinkItem.NewOrder) {
            // No server name and requestCode -1, so the order bundle gets a null requestForResult.
            // editionMode is false, while forceDownload and reloadCatalog come from the link.
            openNewOrder(
                targetFragment,
                deepLinkItem.cid,
                null,
                deepLinkItem.date,
                deepLinkItem.forceDownload,
                -1,
                false,
                deepLinkItem.reloadCatalog,
                animation
            )
        } else if (deepLinkItem is DeepLinkItem.MyLibrary) {
            // The link's cid and date are passed as strings. Either may be null, and the key is
            // then stored with a null value.
            openMyLibrary(
                fragment,
                Bundle().apply {
                    putString("cid", deepLinkItem.cid)
                    putString("date", deepLinkItem.date)
                },
                animation
            )
        } else if (deepLinkItem is DeepLinkItem.Newsfeed) {
            openNewsfeed(
                fragment,
                deepLinkItem.key,
                deepLinkItem.section,
                deepLinkItem.sourceId,
                deepLinkItem.addToBackStack,
                animation
            )
        } else if (deepLinkItem is DeepLinkItem.PublicationsCatalog) {
            // The list of strings in sequence is turned into an array because Bundle stores
            // String[] rather than List. mode is stored as Serializable, so its type must
            // implement Serializable.
            val bundle = Bundle().apply {
                putString("countrycode", deepLinkItem.countryCode)
                putString("region", deepLinkItem.region)
                putString("publication_type", deepLinkItem.publicationType)
                putString("language_iso_code", deepLinkItem.languageIsoCode)
                putString("category", deepLinkItem.category)
                putBoolean("reloadCatalog", deepLinkItem.reloadCatalog)
                putStringArray("sequence", deepLinkItem.sequence.toTypedArray())
                putSerializable("mode", deepLinkItem.mode)
            }
            openCatalog(fragment, bundle, animation)
        } else if (deepLinkItem is DeepLinkItem.MyPublications) {
            // The favorites list opens through the same home-fragment catalog as the other catalog
            // links; only the filter differs.
            val filter = NewspaperFilter(NewspaperFilter.FilterMode.Favorites)
            openCatalog(
                fragment,
                bundleOf(
                    Pair("filter", filter)
                ),
                animation
            )
        } else if (deepLinkItem is DeepLinkItem.WebPage) {
            val bundle = bundleOf(
                Pair("WEB_URL", deepLinkItem.url)
            )
            targetFragment?.pushFragmentWithTag(
                WebViewerFragment().apply {
                    arguments = bundle
                },
                callback = DispatchLambda(15, animation)
            )
        } else if (deepLinkItem is DeepLinkItem.Reader) {
            // Looks the item up by id in the user provider. If no such item exists, the link is
            // dropped without a message.
            val libraryItem =
                AppContainer.instance.getUserProvider().findById(deepLinkItem.itemId)

            if (libraryItem != null) {
                context.startActivity(createReaderIntent(libraryItem, null))
            }
        } else if (deepLinkItem is DeepLinkItem.StartTrial) {
            // StartTrial, IapPurchase and PublicationsWithDocument all open the same home fragment
            // through openCatalog. They differ only in the single key placed in its bundle.
            openCatalog(
                fragment,
                bundleOf(
                    Pair("trial_path", deepLinkItem.trialPath)
                ),
                animation
            )
        } else if (deepLinkItem is DeepLinkItem.IapPurchase) {
            openCatalog(
                fragment,
                bundleOf(
                    Pair("product_id", deepLinkItem.productId)
                ),
                animation
            )
        } else if (deepLinkItem is DeepLinkItem.Gift) {
            val bundle = bundleOf(
                Pair("bookmarkId", deepLinkItem.bookmarkId),
                Pair("campaignId", deepLinkItem.campaignId),
                Pair("cid", deepLinkItem.cid)
            )
            // The gift screen comes from fragmentFactory.newSectionFragment. It is pushed with a
            // HomeFeedTransform transition, and the deep link's animation is not used.
            val fragmentSection = fragmentFactory.newSectionFragment(bundle)
            fragment?.pushFragmentWithTag(
                fragmentSection,
                callback = { HomeFeedTransform().applyTransitions(this) }
            )
        } else if (deepLinkItem is DeepLinkItem.PublicationsWithDocument) {
            openCatalog(
                fragment,
                bundleOf(
                    Pair("document_id", deepLinkItem.documentId)
                ),
                animation
            )
        } else if (deepLinkItem is DeepLinkItem.CyveVan) {
            // The search text and the two corner coordinates of the map area are passed on.
            // openCyveVan takes no animation and does nothing while the map feature flag is off.
            openCyveVan(
                fragment,
                bundleOf(
                    Pair("search", deepLinkItem.search),
                    Pair("northEastLat", deepLinkItem.northEastLat),
                    Pair("northEastLng", deepLinkItem.northEastLng),
                    Pair("southWestLat", deepLinkItem.southWestLat),
                    Pair("southWestLng", deepLinkItem.southWestLng)
                )
            )
        } else if (deepLinkItem is DeepLinkItem.ArticleDetails) {
            // Only the id is known from a link, so no Article object is passed. openArticleDetails
            // also ignores the call when targetFragment is null.
            openArticleDetails(targetFragment, null, deepLinkItem.articleId)
        } else if (deepLinkItem is DeepLinkItem.Games) {
            val filter = NewspaperFilters.catalogFilter()
            openGames(fragment, filter, animation)
        } else if (deepLinkItem is DeepLinkItem.Accounts) {
            // With no Service given, the accounts screen gets a null service_id.
            openAccounts(targetFragment)
        } else if (deepLinkItem is DeepLinkItem.Settings) {
            targetFragment?.pushFragmentWithTag(SettingsFragment(), callback = DispatchLambda(15, animation))
        } else {
            // Any DeepLinkItem kind not handled above is a programming error and throws, so a new
            // kind needs its own branch here.
            throw IllegalStateException("Not supported - $deepLinkItem")
        }
    }

    /**
     * Builds the arguments of a screen that receives a live object instead of a parcel. The object
     * is registered in sharedObjects as a side effect, and the bundle carries its hash key, the
     * title under issue_article_id and the event source's enum name.
     */
    fun createSharedObjectBundle(
        title: String?,
        sharedObject: Any,
        source: AnalyticsListener.EventSource
    ): Bundle {
        val bundle = Bundle()
        bundle.putString("issue_article_id", title)
        bundle.putInt("shared_object_key", sharedObject.hashCode())
        bundle.putString("listen_source", source.name)
        sharedObjects.put(sharedObject.hashCode(), sharedObject)
        return bundle
    }

    fun openIssuesResult(
        fragment: RouterFragment?,
        result: GetIssuesResponse? = null,
        expandBookmark: Boolean = false
    ) {
        // Only reorders the arguments for openIssuesLocal, so issues results end in
        // openAuthorization.
        openIssuesLocal(result, fragment, expandBookmark)
    }

    fun showGeofencingPermission(fragment: RouterFragment?) {
        val permissionFragment = GeofencingPermissionFragment()
        // Tablets show the permission screen as a dialog in the router's child fragment manager.
        // Phones push it onto the router's stack. A null router shows nothing either way.
        if (DeviceInfo.isTablet()) {
            fragment?.childFragmentManager?.let {
                permissionFragment.show(it, "GeofencingPermissionFragment")
            }
        } else {
            fragment?.pushFragment(
                permissionFragment,
                callback = ActionDispatchCallback(8, null)
            )
        }
    }

    fun showEmailConsentDialog(
        fragment: RouterFragment?,
        targetFragment: BaseDialogBindingFragment<*>?
    ) {
        // The dialog's target is set only when one is given, so it may open with none.
        val emailConsentFragment = EmailConsentFragment().apply {
            targetFragment?.let {
                setTarget(it)
            }
        }

        if (DeviceInfo.isTablet()) {
            fragment?.childFragmentManager?.let { fragmentManager ->
                emailConsentFragment.show(fragmentManager, "EmailConsentFragment")
            }
        } else {
            // On phones, HomeFeedMapper's onAddTransaction is used as the transaction callback
            // instead of one of the numbered callback wrappers.
            fragment?.pushFragment(emailConsentFragment, HomeFeedMapper()::onAddTransaction)
        }
    }

    /** The device-key check of a signed-in account, run for [activity] (its dialogs show there). */
    fun wrapFragment(activity: FragmentActivity): app.auth.AuthorizationHandler =
        app.auth.AuthorizationHandler(activity, true)

    /** The e-book reader on [book] (a sample when [isSample]). */
    fun getBookIntent(book: BookItem?, isSample: Boolean?): Intent = createIssueIntent(book, isSample)

    /** Authorization opened for a result (requestCode comes back to the opener). */
    fun openForResult(fragment: RouterFragment?, args: Bundle?, requestCode: Int) =
        openAuthorization(fragment, args, requestCode)

    /** Sign-in (the authorization screen) with the given arguments. */
    fun openSignIn(fragment: RouterFragment?, args: Bundle?) = openAuthorization(fragment, args)

    /**
     * Forwards to openRegistration, which adds requestForResult unless requestCode is -1.
     */
    fun showRegistration(fragment: RouterFragment?, args: Bundle?, requestCode: Int) =
        openRegistration(fragment, args, requestCode)

    /** The issues of a response, shown in the router of [context]. */
    fun showIssues(context: Context?, result: GetIssuesResponse?) = openIssuesForContext(context, result)

    /**
     * Same path as openIssuesResult, with the arguments in the order openIssuesLocal takes them.
     */
    fun routeIssues(result: GetIssuesResponse?, fragment: RouterFragment?, expandBookmark: Boolean) =
        openIssuesLocal(result, fragment, expandBookmark)

    /** The publications search with a filter (the search catalog). */
    fun showPublications(
        fragment: RouterFragment?,
        openQuestionsPage: Boolean,
        filter: NewspaperFilter,
        openRequests: Boolean,
        initialQuery: String,
        callback: FragmentAnimation?
    ) = openSearchCatalog(fragment, openQuestionsPage, filter, openRequests, initialQuery, callback)

    /** The order screen of one publication. */
    fun showDialogWithButton(fragment: RouterFragment?, cid: String?, serverName: String?, date: String?, requestCode: Int) =
        startNewOrder(fragment, cid, serverName, date, requestCode)

    /** The order screen of the publication [cid] at the date [cidKeyDate]. */
    fun openNewspaperByCid(
        routerFragment: RouterFragment?,
        cid: String?,
        paywallUrl: String?,
        cidKeyDate: String?,
        openLatestIssue: Boolean,
        issueId: Int
    ) = startNewOrder(routerFragment, cid, null, cidKeyDate, -1)

    /** The news feed of [key] (as openNewsfeed with no section). */
    fun showNewsFeed(fragment: RouterFragment?, key: String?) = openNewsfeed(fragment, key, null, null, false, null)

    /** The subscription offers, opened for a result. */
    fun openSales(fragment: RouterFragment?, args: Bundle?, requestCode: Int) =
        openSubscription(fragment, args ?: Bundle(), requestCode)

    /** A deep link opened from [fragment] into [targetFragment]. */
    fun openDeepLink(
        fragment: RouterFragment?,
        targetFragment: RouterFragment?,
        deepLinkItem: DeepLinkItem,
        animation: FragmentAnimation?
    ) = handleDeepLink(fragment, targetFragment, deepLinkItem, animation)

    /** The app's main screen as an intent (the library deep link is put on it). */
    fun createLibraryIntent(): Intent = createHomeIntent()

    /**
     * A sign-in finished in [fragment] (which has already delivered its result) and may ask for
     * e-mail consent (AuthorizationFragment calls this only then): the consent screen opens in [router].
     */
    fun onAuthorized(router: RouterFragment?, fragment: BaseFragment?) {
        // as? yields null for any BaseFragment that is not a BaseDialogBindingFragment, and the
        // consent screen then opens with no target.
        showEmailConsentDialog(router, fragment as? BaseDialogBindingFragment<*>)
    }

    /** The local store tab's screen (the tab bar's LOCAL_STORE button opens the same). */
    fun showLocalStore(router: RouterFragment?) = openMyPublications(router)

    /** Closes every screen pushed in the activity's routers (its dialogs and its tab stack). */
    fun closeAll(activity: Activity?) {
        // Clears the primary router's stack first, then the secondary's. A host that is missing
        // either router skips that step.
        HostLookup.findRouter(activity)?.clearBackStack()
        HostLookup.findRootRouter(activity)?.clearBackStack()
    }

    /** Closes the top screen of the activity's tab stack (the default router). */
    /**
     * Goes to the tab of [buttonName] as a tap on its navigation bar button would. Search has no button of its own:
     * it opens the publications search in the root router.
     */
    fun goToTabFromNavigation(buttonName: NavigationBar.ButtonName, context: Context?) {
        // Without an Activity in the context's wrapper chain, no navigation bar can be found, so
        // nothing happens.
        val activity = HostLookup.findActivity(context) ?: return
        val bar = activity.findViewById<android.view.ViewGroup>(com.evsanor.pressreader.android.R.id.navigation_bar)
        // Only the bar's direct children are scanned, and the first NavigationBarButton whose
        // buttonName matches is taken.
        val button = bar?.let { (0 until it.childCount).map { i -> it.getChildAt(i) } }
            ?.firstOrNull { (it as? com.evsanor.pressreader.android.view.NavigationBarButton)?.buttonName == buttonName }
        // Clicking the real button runs the same listener a tap would, so tab selection state
        // stays in step. Only SEARCH has a fallback; any other button that is absent leaves the
        // screen as it is.
        if (button != null) {
            // The button's listener sits on its root_view (NavigationBarButton), where a tap lands.
            button.findViewById<android.view.View>(com.evsanor.pressreader.android.R.id.root_view).performClick()
        } else if (buttonName == NavigationBar.ButtonName.SEARCH) {
            // The fallback search opens in the root (secondary) router with the catalog filter, an
            // empty query and no animation.
            openSearchCatalog(HostLookup.findRootRouter(activity), false, NewspaperFilters.catalogFilter(), false, "", null)
        }
    }

    /** Opens [url] in the in-app web viewer, pushed on the router of [context]'s activity. */
    fun openUrl(context: Context?, url: String) {
        // Pushed without a callback, onto the primary router of the context's host.
        HostLookup.findRouter(context)?.pushFragmentWithTag(WebViewerFragment().apply { arguments = bundleOf(Pair("WEB_URL", url)) })
    }

    fun popBackStackInDefaultRouter(context: Context?) {
        // Pops the secondary router, the one the companion calls the root router.
        HostLookup.findRootRouter(context)?.popBackStack()
    }

    /** The bookmarks tab's screen for a signed-in user (as NavigationTabsBuilder.openAccount). */
    fun showBookmarks(router: RouterFragment?) = openMainScreen(router)

    /** A publication's details screen, with the arguments {issue_cid, issue_date} in [bundle]. */
    fun openPublicationDetails(fragment: RouterFragment?, bundle: Bundle) {
        // The details fragment class here is app.details.PublicationDetailsFragment, not the
        // publications.ui one that openNewOrder may use. It is pushed without a tag or callback.
        fragment?.pushFragment(app.details.PublicationDetailsFragment().apply { arguments = bundle })
    }

    /**
     * Opens the issue of a createIssueBundle bundle (issue_title is the newspaper id, issue_date
     * yyyyMMdd, an optional issue_article_id) in the reader of the fragment's activity.
     */
    fun openIssue(fragment: RouterFragment?, args: Bundle, requestCode: Int) {
        // The reader is opened only from a TimeoutActivity. Any other host activity, or a null
        // router, returns without doing anything.
        val activity = fragment?.activity as? app.ui.callbacks.TimeoutActivity ?: return
        // A missing issue_date gives a null date to NewspaperInfo.create. A string that does not
        // match yyyyMMdd makes SimpleDateFormat.parse throw ParseException out of this method.
        // Locale.US keeps the digits independent of the device locale.
        val info = NewspaperInfo.create(
            args.getString("issue_title"),
            args.getString("issue_date")?.let { java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).parse(it) }
        )
        // The article id from the bundle, if any, is passed to the opener along with options built
        // from the newspaper info. requestCode plays no part in this call.
        app.reader2.NewspaperOpener.openIssue(activity, app.reader2.IssueLoader.Options(info), null, args.getString("issue_article_id"))
    }

    /** The books catalog's home screen. */
    fun openHome(fragment: RouterFragment?) {
        fragment?.pushFragment(BooksCatalogFragment())
    }

    fun openLocalStore(context: Context?) {
        // Opens the same screen as openIssuesLocal with no issues result, in the primary router of
        // the context's host.
        openIssuesLocal(null, HostLookup.findRouter(context), false)
    }

    fun openIssuesLocal(
        result: GetIssuesResponse?,
        fragment: RouterFragment?,
        expandBookmark: Boolean
    ) {
        // toLocalStore is always false here. A null result is stored as a null parcelable. The
        // bundle then goes to openAuthorization with no request code.
        val bundle = Bundle()
        bundle.putBoolean("toLocalStore", false)
        bundle.putBoolean("open_bookmarks", expandBookmark)
        bundle.putParcelable("get_issues_result", result)

        openAuthorization(fragment, bundle)
    }

    fun openAuthorization(
        fragment: RouterFragment?,
        args: Bundle?,
        requestCode: Int = -1,
        callback: FragmentAnimation? = null
    ) {
        // When args is null and requestCode is -1, the route fragment gets a null bundle. When
        // args is null and requestCode is 7, a new Bundle holding requestForResult=7 is used. A
        // non-null args is changed in place.
        val bundle = if (requestCode != -1) {
            (args ?: Bundle()).apply {
                putInt("requestForResult", requestCode)
            }
        } else {
            args
        }
        // The route fragment comes from fragmentFactory. On phones the optional animation reaches
        // the router wrapped in SwitchFunction; on tablets the dialog path does not use it.
        val authorizationFragment = fragmentFactory.newRouteFragment(bundle)
        if (DeviceInfo.isTablet()) {
            fragment?.childFragmentManager?.let {
                authorizationFragment.show(it, "AuthorizationFragment")
            }
        } else {
            fragment?.pushFragment(authorizationFragment, callback = SwitchFunction(19, callback))
        }
    }

    fun openCatalog(
        targetNavigation: RouterFragment?,
        bundle: Bundle,
        callback: FragmentAnimation?
    ) {
        // The catalog is fragmentFactory's home fragment. The deep-link catalog kinds differ only
        // in the keys of this bundle.
        val catalogFragment = fragmentFactory.newHomeFragment(bundle)
        targetNavigation?.pushFragmentWithTag(
            catalogFragment,
            callback = CaseDispatchFunction(11, callback)
        )
    }

    /** The publications catalog of [filter] (as openPublicationsCatalog). */
    fun openCatalog(targetNavigation: RouterFragment?, filter: NewspaperFilter, openedFromMyLibrary: Boolean, isAll: Boolean) =
        openPublicationsCatalog(targetNavigation, filter, openedFromMyLibrary, isAll)

    fun openMyPublications(targetFragment: RouterFragment?) {
        // The home fragment gets a null bundle, which makes it distinct from the deep-link catalog
        // opens that always pass arguments.
        val catalogFragment = fragmentFactory.newHomeFragment(null)
        targetFragment?.pushFragmentWithTag(
            catalogFragment,
            callback = ProductMapperFunction(5)
        )
    }

    fun openCyveVan(fragment: RouterFragment?, data: Bundle) {
        // While the map feature flag is off, nothing is opened and no message is shown.
        if (AppContainer.instance.appConfiguration.featureFlags.mapEnabled) {
            val mapFragment = fragmentFactory.newDetailFragment(data)
            fragment?.pushFragmentWithTag(
                mapFragment,
                getFragmentTag(mapFragment.arguments, CyveVanFragment::class.java)
            )
        }
    }

    /** The search screen with an initial query (the article screens' search key and menu): [openDownloadedSearch]. */
    fun openSearch(fragment: RouterFragment?, fromDownloaded: Boolean, initialQuery: String, callback: FragmentAnimation?) =
        openDownloadedSearch(fragment, fromDownloaded, initialQuery, callback)

    /** The settings screen (the native flow's prompt dismissed). */
    fun openSettings(fragment: RouterFragment?) {
        // Pushed with a tag but without a callback or arguments.
        fragment?.pushFragmentWithTag(SettingsFragment())
    }

    /** The user-info request (an order opened while request_user_info is set): the dialog that asks for it. */
    fun openFragment(fragment: RouterFragment?) {
        // Shown only while the router is attached, because Fragment.getChildFragmentManager throws
        // IllegalStateException on a fragment that is not yet attached.
        if (fragment != null && fragment.isAdded) {
            app.account2.RequestUserInfoDialog().show(fragment.childFragmentManager, "RequestUserInfoDialog")
        }
    }

    fun openSearch(fragment: RouterFragment?, search: String?) {
        // Despite its name, this opens the map screen through openCyveVan. A null search gives an
        // empty Bundle, so the map opens without a search term.
        val bundle = if (search != null) {
            bundleOf(Pair("search", search))
        } else {
            Bundle(0)
        }
        openCyveVan(fragment, bundle)
    }

    fun openComments(
        context: Context,
        article: Article,
        analyticsSource: String?,
        category: Boolean,
        handler: CommentsHelper?
    ) {
        // The analytics source travels under the key "comment", and the category flag under
        // newspaper_mode.
        val bundle = bundleOf(
            Pair("comment", analyticsSource),
            Pair("newspaper_mode", category)
        )
        // The article and the helper are set as fragment properties instead of bundle arguments,
        // so they are not read from the bundle.
        val fragmentComments = CommentsThreadFragment().apply {
            arguments = bundle
            this.article = article
            commentsHelper = handler
        }

        // The router comes from the context's host, not from a fragment. Without a host, nothing
        // opens.
        val rootFragment = HostLookup.findRouter(context)
        if (DeviceInfo.isTablet()) {
            rootFragment?.childFragmentManager?.let { fragmentManager ->
                fragmentComments.show(fragmentManager, "CommentsFragment")
            }
        } else {
            rootFragment?.pushFragment(fragmentComments)
        }
    }

    // Authorization
    fun openAuthorization(
        targetFragment: RouterFragment?,
        args: Bundle?,
        requestCode: Int,
        targetNavigation: BaseFragment?
    ) {
        // Same request-code rule as the three-argument overload. When the result target is given,
        // it is set on the route fragment so the result can reach that fragment.
        val bundle = if (requestCode != -1) {
            (args ?: Bundle()).apply {
                putInt("requestForResult", requestCode)
            }
        } else {
            args
        }
        val authorizationFragment = fragmentFactory.newRouteFragment(bundle).also {
            if (targetNavigation != null) {
                it.setTarget(targetNavigation)
            }
        }

        if (DeviceInfo.isTablet()) {
            targetFragment?.childFragmentManager?.let {
                authorizationFragment.show(it, "AuthorizationFragment")
            }
        } else {
            // On phones the fixed ResultLogCallback is used; this overload takes no animation.
            targetFragment?.pushFragment(authorizationFragment, callback = ResultLogCallback(6))
        }
    }

    fun openRegistration(fragment: RouterFragment?, args: Bundle?, requestCode: Int) {
        // Same request-code rule as openAuthorization: null args with a code creates a new bundle,
        // and a non-null args is changed in place.
        val bundle = if (requestCode != -1) {
            (args ?: Bundle()).apply {
                putInt("requestForResult", requestCode)
            }
        } else {
            args
        }
        val registrationFragment = RegistrationFragment().apply {
            arguments = bundle
        }

        if (DeviceInfo.isTablet()) {
            fragment?.childFragmentManager?.let {
                registrationFragment.show(it, "RegistrationFragment")
            }
        } else {
            fragment?.pushFragment(registrationFragment)
        }
    }

    fun openRegistrationWithIssues(
        result: GetIssuesResponse?,
        fragment: RouterFragment?,
        navigateToTrialDialog: Boolean
    ) {
        // Always opened without a request code, so no result comes back from this registration.
        val bundle = Bundle().apply {
            putParcelable("get_issues_result", result)
            putBoolean("navigate_to_trial_dialog", navigateToTrialDialog)
        }
        openRegistration(fragment, bundle, -1)
    }

    fun openSignInDialog(fragment: RouterFragment?) {
        // Unlike openAuthorization, the sign-in fragment is built directly, not through
        // fragmentFactory, and it gets no arguments.
        val signInFragment = AuthorizationFragment().apply {
            arguments = null
        }
        if (DeviceInfo.isTablet()) {
            fragment?.childFragmentManager?.let {
                signInFragment.show(it, "AuthorizationFragment")
            }
        } else {
            fragment?.pushFragment(signInFragment, callback = LambdaDispatcher(4))
        }
    }

    fun openManageDevices(fragment: RouterFragment?, bundle: Bundle?): DeviceManagementFragment? {
        // The OEM build parameters decide whether device management is a web page or the native
        // screen.
        val callGeoIps = appConfig.oemBuildParams
        val url = callGeoIps.manageDevicesUrl
        // Both the switch and a non-empty URL are needed. With useManageDevicesUrl true but an
        // empty URL, the native DeviceManagementFragment opens instead.
        if (callGeoIps.useManageDevicesUrl && url.isNotEmpty()) {
            val webBundle = bundleOf(
                Pair("WEB_URL", url)
            )
            fragment?.pushFragmentWithTag(
                WebViewerFragment().apply {
                    arguments = webBundle
                },
                callback = DispatchLambda(15, null)
            )
            // null tells the caller the web viewer was opened and that there is no
            // DeviceManagementFragment to use.
            return null
        }

        val newFragment = DeviceManagementFragment().apply {
            arguments = bundle
        }
        if (DeviceInfo.isTablet()) {
            fragment?.childFragmentManager?.let {
                // The tablet dialog uses the tag "AuthorizationFragment", the same tag the
                // authorization dialogs use.
                newFragment.show(it, "AuthorizationFragment")
            }
        } else {
            fragment?.pushFragment(newFragment, callback = CatalogLambda2(4))
        }
        // Returned even when the router is null and the fragment was never shown.
        return newFragment
    }

    // Orders
    fun startNewOrder(
        targetFragment: RouterFragment?,
        cid: String?,
        serverName: String?,
        date: String?,
        requestCode: Int
    ) {
        // The plain order open: no forced download, not edition mode, no catalog reload and no
        // animation.
        openNewOrder(targetFragment, cid, serverName, date, false, requestCode, false, false, null)
    }

    fun openNewOrder(
        targetFragment: RouterFragment?,
        cid: String?,
        serverName: String?,
        date: String?,
        forceDownload: Boolean,
        requestCode: Int,
        editionMode: Boolean = false,
        reloadCatalog: Boolean = false,
        callback: FragmentAnimation? = null
    ) {
        // subscribe_button_enabled is always true and title always null. With requestCode -1,
        // requestForResult is stored with a null value instead of being left out.
        val bundle = bundleOf(
            Pair("new_order_cid", cid),
            Pair("subscribe_button_enabled", true),
            Pair("service_name", serverName),
            Pair("new_order_date", date),
            Pair("forceDownload", forceDownload),
            Pair("requestForResult", if (requestCode != -1) requestCode else null),
            Pair("title", null),
            Pair("edition_mode", editionMode),
            Pair("reloadCatalog", reloadCatalog)
        )
        // The same bundle feeds either order view. The catalog setting alone chooses between them.
        val f = if (appConfig.catalogSettings.usePublicationDetailsAsOrderView) {
            PublicationDetailsFragment().apply {
                arguments = bundle
            }
        } else {
            OrderFragment().apply {
                arguments = bundle
            }
        }
        // The bundle and fragment are built even when there is no router; the push happens only if
        // there is one.
        if (targetFragment != null) {
            targetFragment.pushFragmentWithTag(f, callback = CallbackDispatcher(10, callback))
        }
    }

    fun openAutoTranslateSettings(targetFragment: RouterFragment?) {
        val bundle = Bundle().apply {
            // The flag is always true for this entry point.
            putBoolean("translation_open", true)
        }
        // The auto-translate page reads translation_open (ActionFunction's last kind) to show its own toolbar.
        val f = app.autotranslate.settings.AutoTranslateSettingsFragment().apply {
            arguments = bundle
        }
        // Replaces the current screen, passing an empty callback lambda.
        targetFragment?.replaceFragment(f) {}
    }

    fun openBooksList(
        fragment: RouterFragment?,
        filter: NewspaperFilter,
        showPopupOnMissingContent: Boolean,
        callback: FragmentAnimation?
    ) {
        // The popup flag here is stored under show_popup_on_missing_content, a different key from
        // the showPopupOnMissingContent that the publications list uses.
        val bundle = bundleOf(
            "filter" to filter,
            "show_popup_on_missing_content" to showPopupOnMissingContent
        )

        fragment?.pushFragmentWithTag(
            BooksCatalogFragment().apply {
                arguments = bundle
            },
            callback = ActionDispatchCallback(8, callback)
        )
    }

    fun openAccounts(fragment: RouterFragment?, service: Service? = null) {
        // A null Service gives a null service_id.
        val bundle = bundleOf(Pair("service_id", service?.serviceId))
        val accountsFragment = AccountsFragment().apply {
            arguments = bundle
        }

        // The tag comes from the subclass's getFragmentTag, built from the accounts fragment's
        // arguments and class.
        fragment?.pushFragmentWithTag(
            accountsFragment,
            getFragmentTag(accountsFragment.arguments, AccountsFragment::class.java),
            MixedFunction(3)
        )
    }

    fun openArticleDetails(fragment: RouterFragment?, article: Article?, articleId: String?) {
        // Nothing is built when there is no router.
        if (fragment != null) {
            val articleDetailsFragment = ArticleDetailsFragment()
            articleDetailsFragment.article = article
            val bundle = Bundle()
            // The article id goes under a fully qualified key. The translation key is stored
            // explicitly as null.
            bundle.putString("com.evsanor.pressreader.android.ArticleId", articleId)
            bundle.putSerializable("ArticleDetailsFragment.translation", null)
            articleDetailsFragment.arguments = bundle
            fragment.pushFragmentWithTag(
                articleDetailsFragment,
                callback = ActionDispatchCallback(8, null)
            )
        }
    }

    /**
     * Uses the caller's bundle as it is. openBookDetails instead builds the bundle from a book id.
     */
    fun openBooks(targetFragment: RouterFragment?, bundle: Bundle?) {
        if (targetFragment != null) {
            val bookDetailsFragment = BookDetailsFragment().apply {
                arguments = bundle
            }

            targetFragment.pushFragmentWithTag(
                bookDetailsFragment,
                callback = ActionDispatchCallback(8, null)
            )
        }
    }

    /**
     * Builds a bundle holding only book_id and pushes the book details screen. The bundle is
     * created even when the router is null; the push happens only with a router.
     */
    fun openBookDetails(targetFragment: RouterFragment?, bookId: String) {
        val bundle = Bundle().apply {
            putString("book_id", bookId)
        }
        if (targetFragment != null) {
            val bookDetailsFragment = BookDetailsFragment().apply {
                arguments = bundle
            }

            targetFragment.pushFragmentWithTag(
                bookDetailsFragment,
                callback = ActionDispatchCallback(8, null)
            )
        }
    }

    fun openPublicationsList(
        targetFragment: RouterFragment?,
        filter: NewspaperFilter,
        isSingleIssuePageNew: Boolean,
        expandRecentIssues: Boolean
    ) {
        // The flags are stored under other names. isSingleIssuePageNew goes under haveIssues and
        // expandRecentIssues under onlyTitles, so openPublicationsCatalog(f, filter, true, false)
        // yields haveIssues=true and onlyTitles=false.
        val bundle = bundleOf(
            Pair("filter", filter),
            Pair("haveIssues", isSingleIssuePageNew),
            Pair("onlyTitles", expandRecentIssues),
            Pair("showPopupOnMissingContent", false)
        )

        val publicationsListFragment = PublicationsListFragment().apply {
            arguments = bundle
        }
        targetFragment?.pushFragmentWithTag(
            publicationsListFragment,
            callback = onboarding.DispatchingCallback(9, null)
        )
    }

    fun openSubscription(fragment: RouterFragment?, args: Bundle, requestCode: Int) {
        // The request code is written into the caller's bundle, changing that Bundle object.
        if (requestCode != -1) {
            args.putInt("requestForResult", requestCode)
        }

        val f = RadioFragment().apply {
            arguments = args
        }

        // Replaces the current screen rather than pushing onto it.
        fragment?.replaceFragment(f, callback = MultiFunction(5))
    }

    fun showDialog(fragment: RouterFragment?) {
        // On tablets the dialog is shown with a null tag, so it cannot later be found by tag.
        val permissionFragment = PushNotificationsPermissionFragment()
        if (DeviceInfo.isTablet()) {
            fragment?.childFragmentManager?.let {
                permissionFragment.show(it, null)
            }
        } else {
            fragment?.pushFragment(
                permissionFragment,
                callback = ActionDispatchCallback(8, null)
            )
        }
    }

    fun openGames(
        targetFragment: RouterFragment?,
        filter: NewspaperFilter,
        callback: FragmentAnimation?
    ) {
        // The filter is the only argument. The animation reaches the router through
        // DispatchFunction.
        val bundle = bundleOf(
            "filter" to filter
        )

        targetFragment?.pushFragmentWithTag(
            PuzzlesListFragment().apply {
                arguments = bundle
            },
            callback = DispatchFunction(12, callback)
        )
    }

    fun openGameTitle(fragment: RouterFragment?, gameTitle: GameTitleDto) {
        // The game title object is stored in the bundle under game_title. No animation is taken.
        val bundle = bundleOf(Pair("game_title", gameTitle))
        fragment?.pushFragmentWithTag(
            PuzzleTitleFragment().apply {
                arguments = bundle
            },
            callback = { BookReaderMapper(5).invoke(this) }
        )
    }

    /**
     * Implemented by subclasses. openCyveVan and openAccounts call it with the new fragment's
     * arguments and class to name their back-stack entries.
     */
    abstract fun getFragmentTag(bundle: Bundle?, myClass: Class<*>): String

    /**
     * Arguments are passed through as given. On phones the push uses ErrorHandler as its callback.
     */
    fun openPaymentOptions(fragment: RouterFragment?, bundle: Bundle?) {
        val paymentFragment = PaymentFragment().apply {
            arguments = bundle
        }

        if (DeviceInfo.isTablet()) {
            fragment?.childFragmentManager?.let {
                paymentFragment.show(it, "PaymentOptionsFragment")
            }
        } else {
            fragment?.pushFragment(paymentFragment, callback = ErrorHandler(5))
        }
    }

    fun openAccountPage(targetFragment: RouterFragment?, bundle: Bundle?) {
        if (targetFragment != null) {
            // Pushed without a tag or callback, and only when a router is given.
            val f = PublicationsCategoryFragment().apply {
                arguments = bundle
            }

            targetFragment.pushFragment(f)
        }
    }

    fun openPremiumLanding(targetFragment: RouterFragment?, bundle: Bundle) {
        // With premium off, the payment options screen gets the caller's bundle unchanged, without
        // the content-type or request keys added below.
        if (!appConfig.featureFlags.premiumEnabled) {
            openPaymentOptions(targetFragment, bundle)
            return
        }

        // is_long=true gives PurchaseScreen.Landing; false, or a missing key, gives
        // PaymentOptions. Only the enum's ordinal is stored, so reordering PurchaseScreen changes
        // the stored number.
        val contentType = if (bundle.getBoolean("is_long")) {
            PurchaseScreen.Landing
        } else {
            PurchaseScreen.PaymentOptions
        }
        bundle.putInt("PaymentViewModelContentTypeKey", contentType.ordinal)
        // When newspaper_info is present, its type's ordinal is stored, or -1 when the type is
        // null. Without newspaper_info, the schedule key is not written at all.
        val newspaperInfo = bundle.getParcelable<NewspaperInfo>("newspaper_info")
        if (newspaperInfo != null) {
            val issueType = newspaperInfo.type
            bundle.putInt("PaymentViewModelIssueScheduleKey", issueType?.ordinal ?: -1)
        }
        // The request code is fixed at 1024 and replaces any requestForResult already in the
        // bundle.
        bundle.putInt("requestForResult", 1024)
        val paymentFragment = PremiumLandingFragment().apply {
            arguments = bundle
        }

        if (DeviceInfo.isTablet()) {
            targetFragment?.childFragmentManager?.let {
                paymentFragment.show(it, "PremiumLandingFragment")
            }
        } else {
            targetFragment?.pushFragment(paymentFragment, callback = AnalyticsFunction(5))
        }
    }

    fun openMyLibrary(
        targetFragment: RouterFragment?,
        bundle: Bundle,
        callback: FragmentAnimation?
    ) {
        // The caller's bundle, such as the cid and date of a MyLibrary link, is used as the
        // fragment's arguments.
        val myLibraryFragment = MyLibraryFragment().apply {
            arguments = bundle
        }

        targetFragment?.pushFragmentWithTag(
            myLibraryFragment,
            callback = ActionDispatchCallback(8, callback)
        )
    }

    /**
     * The publications catalog for a filter: the publications list.
     */
    fun openPublicationsCatalog(
        fragment: RouterFragment?,
        filter: NewspaperFilter,
        openedFromMyLibrary: Boolean,
        isAll: Boolean
    ) = openPublicationsList(fragment, filter, openedFromMyLibrary, isAll)

    /**
     * Offline mode, or an active service, opens the publications search with the filter and
     * openRequests stored as onlyTitles; initialQuery is not passed to that screen. Otherwise the
     * downloaded-content search opens with openQuestionsPage and initialQuery. A null router does
     * nothing in either case.
     */
    fun openSearchCatalog(
        targetFragment: RouterFragment?,
        openQuestionsPage: Boolean,
        filter: NewspaperFilter,
        openRequests: Boolean,
        initialQuery: String,
        callback: FragmentAnimation?
    ) {
        targetFragment?.let { fragment ->
            if (appConfig.appMode.isOffline || repository.hasActiveService()) {
                val bundle = Bundle().apply {
                    putParcelable("filter", filter)
                    putBoolean("onlyTitles", openRequests)
                }
                fragment.pushFragmentWithTag(
                    PublicationsSearchFragment().apply {
                        arguments = bundle
                    },
                    callback = DispatchingFunction1(8, callback)
                )
            } else {
                openDownloadedSearch(fragment, openQuestionsPage, initialQuery, callback)
            }
        }
    }

    /**
     * The first flag is stored as opened_from_downloaded and the query as initial_query.
     */
    fun openDownloadedSearch(
        targetFragment: RouterFragment?,
        isSingleIssuePageNew: Boolean,
        initialQuery: String,
        callback: FragmentAnimation?
    ) {
        val bundle = bundleOf(
            Pair("opened_from_downloaded", isSingleIssuePageNew),
            Pair("initial_query", initialQuery)
        )
        targetFragment?.pushFragmentWithTag(
            SearchFragment().apply {
                arguments = bundle
            },
            callback = SwitchCallback(11, callback)
        )
    }

    /**
     * Four transition values handed unchanged into the callback wrappers of the open methods; null
     * means no custom animation was requested.
     */
    data class FragmentAnimation(
        val enter: Int,
        val exit: Int,
        val popEnter: Int,
        val popExit: Int
    )

    /**
     * Resolves an activity, its RouterHost and that host's two routers from any Context, walking
     * through ContextWrapper layers.
     */
    object HostLookup {
        /**
         * Unwraps baseContext until an Activity is found. A non-wrapper context, such as the
         * application context, or null, gives null.
         */
        @JvmStatic
        fun findActivity(context: Context?): Activity? =
            if (context is Activity) {
                context
            } else if (context is ContextWrapper) {
                findActivity(context.baseContext)
            } else {
                null
            }

        /**
         * The host's primary fragment, used here as the default router.
         */
        @JvmStatic
        fun findRouter(context: Context?): RouterFragment? =
            findHost(context)?.primaryFragment()

        /**
         * The host's secondary fragment; goToTabFromNavigation and popBackStackInDefaultRouter use
         * it as the root router.
         */
        @JvmStatic
        fun findRootRouter(context: Context?): RouterFragment? =
            findHost(context)?.secondaryFragment()

        /**
         * Takes the context itself when it is a RouterHost. Otherwise it unwraps to the Activity
         * and casts that to RouterHost.
         */
        @JvmStatic
        fun findHost(context: Context?): RouterHost? =
            if (context is RouterHost) {
                context
            } else if (context is ContextWrapper) {
                // The cast needs the found activity to implement RouterHost, or to be null. Any
                // other activity makes it throw ClassCastException.
                findActivity(context.baseContext) as RouterHost?
            } else {
                null
            }
    }

    /**
     * Static entry points for Java callers. Most forward to an instance method of the given
     * navigator or to HostLookup.
     */
    companion object {

        /** The same as [HostLookup.findActivity]. */
        fun findActivity(context: Context?): Activity? = HostLookup.findActivity(context)

        /**
         * Java-facing form of the instance openLocalStore.
         */
        @JvmStatic
        fun openLocalStore(navigator: Navigator2, context: Context?) = navigator.openLocalStore(context)

        @JvmStatic
        fun openBooks(navigator: Navigator2, fragment: RouterFragment?, bundle: Bundle?) = navigator.openBooks(fragment, bundle)

        @JvmStatic
        fun showEmailConsentDialog(navigator: Navigator2, fragment: RouterFragment?, target: BaseDialogBindingFragment<*>?) =
            navigator.showEmailConsentDialog(fragment, target)

        @JvmStatic
        fun showDialog(navigator: Navigator2, fragment: RouterFragment?) = navigator.showDialog(fragment)

        @JvmStatic
        fun showGeofencingPermission(navigator: Navigator2, fragment: RouterFragment?) = navigator.showGeofencingPermission(fragment)

        @JvmStatic
        fun openArticleDetails(navigator: Navigator2, fragment: RouterFragment?, article: Article?, articleId: String?) =
            navigator.openArticleDetails(fragment, article, articleId)

        /**
         * Picks the four-argument openAuthorization overload, so the result target is set on the
         * route fragment.
         */
        @JvmStatic
        fun openAuthorizationWithResult(navigator: Navigator2, fragment: RouterFragment?, args: Bundle?, requestCode: Int, target: BaseFragment?) =
            navigator.openAuthorization(fragment, args, requestCode, target)

        /** The onboarding edit screen opened for a result; [dialogRouter] is not used on phones. */
        @JvmStatic
        fun openForResult(fragment: RouterFragment?, dialogRouter: RouterFragment?, bundle: Bundle, requestCode: Int): ControllerFragment =
            AppContainer.instance.navigationController.openRequestFragment(fragment, bundle, requestCode)

        @JvmStatic
        fun findRouter(context: Context?): RouterFragment? = HostLookup.findRouter(context)

        @JvmStatic
        fun findRootRouter(context: Context?): RouterFragment? = HostLookup.findRootRouter(context)

        @JvmStatic
        fun findHost(context: Context?): RouterHost? = HostLookup.findHost(context)

        @JvmStatic
        fun openPublicationsCatalog(
            navigationController2: Navigator2,
            fragment: RouterFragment?,
            filter: NewspaperFilter,
            openedFromMyLibrary: Boolean,
            isAll: Boolean
        ) = navigationController2.openPublicationsCatalog(fragment, filter, openedFromMyLibrary, isAll)

        /**
         * Creates a new controller for the activity on every call; nothing is cached here.
         */
        @JvmStatic
        fun createActivityController(activity: FragmentActivity): ActivityController =
            ActivityController(activity, false)

        /**
         * The argument bundle that openIssue reads back. The title argument goes under
         * issue_service_name, and the source is stored by its enum name.
         */
        @JvmStatic
        fun createIssueBundle(
            issueTitle: String?,
            cid: String?,
            dateString: String?,
            title: String?,
            showBackPageview: Boolean,
            source: AnalyticsListener.EventSource
        ): Bundle {
            val bundle = Bundle()
            bundle.putString("issue_title", issueTitle)
            bundle.putString("issue_cid", cid)
            bundle.putString("issue_date", dateString)
            bundle.putString("issue_service_name", title)
            bundle.putBoolean("issue_back_pageview", showBackPageview)
            bundle.putString("listen_source", source.name)
            return bundle
        }

        /**
         * True when any fragment in the router's list is exactly SearchFragment; subclasses do not
         * count. A null router gives false.
         */
        @JvmStatic
        fun isReaderOpen(fragment: RouterFragment?): Boolean =
            fragment?.getFragments()?.find { fragment ->
                fragment.javaClass == SearchFragment::class.java
            } != null

        /**
         * Starts an ACTION_VIEW intent for the URL. Any exception from building or starting it,
         * such as no app handling the URL, is logged and not rethrown.
         */
        @JvmStatic
        fun launchExternalBrowser(context: Context?, url: String?) {
            context?.let { context ->
                try {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                    // NEW_TASK lets the intent start from a context that is not an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // The method name is logged as the message, then the exception itself.
                    Logger.instance.info("launchExternalBrowser")
                    Logger.instance.error(e)
                }
            }
        }

        @JvmStatic
        fun launchExternalWebViewer(context: Context?, url: String?) {
            try {
                // A Custom Tabs intent with default settings. Failures are logged like those of
                // launchExternalBrowser.
                val build = androidx.browser.customtabs.CustomTabsIntent.Builder().build()
                // With a null context, the intent is built but never launched.
                if (context != null) {
                    build.launchUrl(context, Uri.parse(url))
                }
            } catch (e: Exception) {
                val logger = Logger.instance
                logger.info("launchExternalWebViewer")
                logger.error(e)
            }
        }
    }
}
