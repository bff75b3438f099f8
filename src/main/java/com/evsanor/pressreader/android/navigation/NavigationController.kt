/*
 * Routes the app's screens: most methods put arguments into a Bundle, get a fragment from
 * FragmentFactory and give it to a RouterFragment through openFragment, pushFragment or
 * showAsFullScreen. Dialog-style screens are shown through the router's childFragmentManager on
 * tablets and full screen with DialogTransitionSetter elsewhere. A request code of -1 means "no
 * result wanted" and is either left out or stored as null. handleDeepLink turns each DeepLinkItem
 * into one of these calls, and subclasses supply article lists, newsfeed, tags and intents. When
 * the router passed in is null, most methods show nothing, though many still build the fragment
 * first.
 */
package com.evsanor.pressreader.android.navigation

import com.evsanor.pressreader.android.core.utils.DeviceUtils

import ag.CommentsListener

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.os.bundleOf
import androidx.fragment.app.r_2

import bl.CampaignLandingFragment

import com.evsanor.pressreader.android.core.AppServices
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

import dl.DialogTransitionSetter
import dl.SessionManager

import en.Article

import app.fragments.ArticleDetailsFragment
import app.fragments.BaseFragment
import hp.EmailConsent
import hp.WebPageFragment

import publications.ui.SearchFragment

import kl.FragmentLifecycleObserver

import lm.AccountSettings

import ln.LibraryIssue

import ls.Section

import mo.ArticleSource

import ms.SavedSearch

import np.CyveVanFragment

import vo.InfoFragment

import wp.FullScreenTransitionSetter
import com.evsanor.pressreader.android.navigation.ModalTransitionSetter
import app.navigation2.RouterHost

import xl.IssueInfo

import xo.ServiceLocator

import xp.FragmentFactory

import xx.Folder

/**
 * Settings read from accountSettings choose between screen variants: the new order flow, advanced
 * search, premium landing and the web page shown in place of InfoFragment. sessionManager is read
 * only by the search fallback.
 */
abstract class NavigationController(
        val context: Context,
        val appServices: AppServices,
        val accountSettings: AccountSettings,
        val sessionManager: SessionManager,
        val fragmentFactory: FragmentFactory) {

    /**
     * Filled only by createFragmentBundle and keyed by hash code, so two different objects with
     * equal hash codes share one slot and the later one replaces the earlier.
     */
    val sharedObjects = hashMapOf<Int, Any>()

    /**
     * Turns an arbitrary Context into the Activity, RouterHost or router behind it, returning null
     * wherever the chain cannot be resolved.
     */
    object NavigationContextUtils {
        // A wrapped context is resolved through its activity
        fun getRouterHost(context: Context?): RouterHost? {
            // A context that is itself a RouterHost is returned as is, without unwrapping.
            return if (context is RouterHost) {
                context
            } else {
                // Only ContextWrapper contexts are unwrapped; a null context or any other kind
                // gives null.
                if (context is ContextWrapper) {
                    getActivity(context.baseContext) as RouterHost?
                } else {
                    null
                }
            }
        }

        // Follows baseContext recursively until it reaches an Activity, so a theme or other
        // wrapper around an activity resolves to that activity, and a chain that ends in a
        // non-wrapper gives null.
        fun getActivity(context: Context?): Activity? {
            return when (context) {
                is Activity -> context
                is ContextWrapper -> getActivity(context.baseContext)
                else -> null
            }
        }

        // Null when no RouterHost is found; otherwise whatever the host returns as its main
        // router.
        fun getRouterFragment(context: Context?): RouterFragment? {
            return getRouterHost(context)?.getMainRouter()
        }

        // Same resolution as getRouterFragment, but asks the host for its current router instead
        // of its main one.
        fun getRouterFragmentForTab(context: Context?): RouterFragment? {
            return getRouterHost(context)?.getCurrentRouter()
        }
    }

    /**
     * Resolves the main router from the context and shows the home screen with every flag off and
     * no issues result.
     */
    fun openHome(context: Context?) {
        openHomeScreen(this, context)
    }

    /**
     * Takes the same route as openHome, but also carries the issues response into the screen's
     * arguments.
     */
    fun openIssuesHome(context: Context?, getIssuesResult: GetIssuesResponse?) {
        val rh = NavigationContextUtils.getRouterHost(context)
        showHomeScreen(rh?.getMainRouter(), getIssuesResult = getIssuesResult)
    }

    /**
     * The "home screen" shown here is the authorization fragment with these arguments. Because
     * showAuthorization gets its default request code of -1, no "requestForResult" key is added.
     */
    fun showHomeScreen(fragment: RouterFragment?, toLocalStore: Boolean = false, openBookmarks: Boolean = false, getIssuesResult: GetIssuesResponse? = null) {
        val b = Bundle().apply {
            putBoolean("toLocalStore", toLocalStore)
            putBoolean("open_bookmarks", openBookmarks)
            // A null response is still stored under the key, as a null value.
            putParcelable("get_issues_result", getIssuesResult)
        }
        showAuthorization(this, fragment, b)
    }

    // The object is kept here so the opened screen can find it by its hash code
    fun createFragmentBundle(sharedObject: Any, articleId: String?) = Bundle().apply {
        // The article id may be null and is then stored as null.
        putString("issue_article_id", articleId)
        putInt("shared_object_key", sharedObject.hashCode())
        sharedObjects[sharedObject.hashCode()] = sharedObject
    }

    /**
     * These helpers get the controller as a parameter when they need its factory or settings, so
     * they can be called without a controller instance.
     */
    companion object {
        /**
         * Each call makes a new observer on the given host, always with the flag false.
         */
        fun createFragmentLifecycleObserver(host: r_2): FragmentLifecycleObserver {
            return FragmentLifecycleObserver(host, false)
        }

        /**
         * Uses the main router, not the current one. If the context does not resolve, the
         * authorization fragment is still built but never shown.
         */
        fun openHomeScreen(controller: NavigationController, context: Context?) {
            controller.showHomeScreen(NavigationContextUtils.getRouterFragment(context), false, false, null)
        }

        /**
         * A null router ends the call before any fragment is made. The arguments go through
         * unchanged, and callers in this class put the address under "WEB_URL".
         */
        fun showWebPage(fragment: RouterFragment?, arguments: Bundle?) {
            if (fragment != null) {
                val f = WebPageFragment()
                f.arguments = arguments
                fragment.openFragment(f)
            }
        }

        /**
         * Null strings are stored as null values, and each value goes under its own "issue_" key.
         */
        fun createIssueBundle(title: String?, cid: String?, date: String?, backPageView: Boolean, serviceName: String?) = Bundle().apply {
            putString("issue_title", title)
            putString("issue_cid", cid)
            putString("issue_date", date)
            putString("issue_service_name", serviceName)
            putBoolean("issue_back_pageview", backPageView)
        }

        /**
         * Compares exact classes, so a subclass of SearchFragment is not counted; a null router or
         * a null child list gives false.
         */
        fun hasSearchFragment(fragment: RouterFragment?): Boolean {
            val childFragments = fragment?.getFragments()
            if (childFragments != null) {
                for (frag in childFragments) {
                    if (frag.javaClass == SearchFragment::class.java)
                        return true
                }
            }
            return false
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity.
         * Nothing is attempted for a null context.
         */
        fun openExternalBrowser(context: Context?, url: String?) {
            try {
                if (context != null) {
                    val intentCustom = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intentCustom.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intentCustom)
                }
            } catch (e: Exception) {
                val log = y40.a_2.a
                log.n("launchExternalBrowser")
                log.d(e)
            }
        }

        /**
         * Uses a default Custom Tabs builder. The intent is built even when the context is null,
         * but it is launched only with a context, and no new-task flag is added here.
         */
        fun openWebViewer(context: Context?, url: String?) {
            try {
                val builder = CustomTabsIntent.Builder()
                val customTabsIntent = builder.build()
                context?.let {
                    customTabsIntent.launchUrl(it, Uri.parse(url))
                }
            } catch (e: Exception) {
                val log = y40.a_2.a
                log.n("launchExternalWebViewer")
                log.d(e)
            }
        }

        /**
         * -1 is the "no result" sentinel. With a request code and null arguments a new Bundle is
         * made; with non-null arguments the caller's own Bundle gets the key. For example, 7 with
         * null arguments gives a fresh Bundle holding requestForResult=7.
         */
        fun showAuthorization(controller: NavigationController, rf: RouterFragment?, arguments: Bundle?, requestForResult: Int = -1) {
            var args = arguments
            if (requestForResult != -1) {
                if (args == null) {
                    args = Bundle()
                }
                args.putInt("requestForResult", requestForResult)
            }
            // The fragment is built before the router is checked, so a null router builds it and
            // then drops it.
            val authorization = controller.fragmentFactory.createAuthorization(args)
            // On tablets the fragment shows as a dialog tagged "AuthorizationFragment" in the
            // router's child manager; elsewhere it is shown full screen with the dialog
            // transition.
            if (DeviceUtils.isTablet()) {
                rf?.childFragmentManager?.let {
                    authorization.show(it, "AuthorizationFragment")
                }
            } else {
                rf?.showAsFullScreen(authorization, null, DialogTransitionSetter.instance)
            }
        }

        /**
         * The icon parameter is stored as "service_name" and fromAuth as
         * "subscribe_button_enabled".
         */
        fun showNewOrder(
                controller: NavigationController,
                fragment: RouterFragment?,
                cid: String?,
                icon: String?,
                date: String?,
                flushDownload: Boolean,
                requestForResult: Int,
                fromAuth: Boolean = true,
                editionMode: Boolean = false,
                reloadCatalog: Boolean = false
        ) {

            // Maps the sentinel to null so the key is still present, holding null: -1 stores null,
            // and 12 stores 12.
            val requestCode = if (requestForResult == -1) null else requestForResult
            // "title" is always null here, and bundleOf keeps null values as entries.
            val args = bundleOf(
                    "new_order_cid" to cid,
                    "subscribe_button_enabled" to fromAuth,
                    "service_name" to icon,
                    "new_order_date" to date,
                    "forceDownload" to flushDownload,
                    "requestForResult" to requestCode,
                    "title" to null,
                    "edition_mode" to editionMode,
                    "reloadCatalog" to reloadCatalog
            )
            // The new-flow setting picks between the two factory methods; both get the same
            // arguments.
            val isNewUserOnboardingEnabled = controller.accountSettings.newOrder.isNewFlowEnabled
            val newOrder = if (isNewUserOnboardingEnabled) {
                controller.fragmentFactory.createNewOrderFragment(args)
            } else {
                controller.fragmentFactory.createNewOrder(args)
            }

            // Nothing opens for a null router, though the fragment has already been made.
            fragment?.openFragment(newOrder)
        }

        /**
         * Goes straight to the plain search with an empty query, skipping the advanced-search
         * check in showSearchWithFilter.
         */
        fun showHotSpotSearchDefault(controller: NavigationController, fragment: RouterFragment?) {
            controller.showSearch(fragment, false, "")
        }

        /**
         * The last factory argument is fixed at false here; the PublicationsList deep link passes
         * its popup flag in that place. The screen is pushed, not opened.
         */
        fun showCatalogFilter(controller: NavigationController, fragment: RouterFragment?, filter: NewspaperFilter, needsCleanUpAfterReconfig: Boolean, isFromDeeplink: Boolean) {
            val catalogFilter = controller.fragmentFactory.createCatalogFilter(filter, needsCleanUpAfterReconfig, isFromDeeplink, false)
            fragment?.pushFragment(catalogFilter)
        }

        /**
         * The article may be null, as in the ArticleDetails deep link, which has only an id. The
         * id is stored under a key written out with the full package prefix.
         */
        fun showArticleDetails(fragment: RouterFragment?, article: Article?, articleId: String?) {
            if (fragment != null) {
                val details = ArticleDetailsFragment()
                details.article = article
                details.arguments = Bundle().apply {
                    putString("com.evsanor.pressreader.android.ArticleId", articleId)
                }
                fragment.pushFragment(details, transition = BaseTransitionSetter.instance)
            }
        }
    }

    /**
     * Same home fragment as showBundleScreen, but with no arguments.
     */
    fun showStartPage(fragment: RouterFragment?) {
        val home = fragmentFactory.createHome(null)
        fragment?.openFragment(home)
    }

    /**
     * Deep links use this to send catalog, trial, product, document or favourites parameters to
     * the home fragment.
     */
    fun showBundleScreen(fragment: RouterFragment?, args: Bundle?) {
        val home = fragmentFactory.createHome(args)
        fragment?.openFragment(home)
    }

    abstract fun showHomeFeedSection(fragment: RouterFragment?, section: HomeFeedSection)

    /**
     * Pushed with asRoot = true.
     */
    fun showMyLibrary(fragment: RouterFragment?, args: Bundle?) {
        val home = fragmentFactory.createMyLibrary(args)
        fragment?.pushFragment(home, asRoot = true)
    }

    /**
     * Always a plain new order: no forced download, fromAuth true, and edition mode and catalog
     * reload off.
     */
    fun showNewOrderForResult(fragment: RouterFragment?, cid: String?, serviceName: String?, date: String?, requestForResult: Int) {
        showNewOrder(
                controller = this, fragment = fragment,
                cid = cid, icon = serviceName,
                date = date, flushDownload = false, requestForResult = requestForResult
        )
    }

    /**
     * Unlike showAuthorization, a null Bundle stays null, so the request code is lost: null args
     * with 5 gives an offer with no arguments. The created fragment is returned even when there is
     * no router to show it.
     */
    fun showOfferForResult(fragment: RouterFragment?, args: Bundle?, requestForResult: Int): BaseFragment {
        val requestCode = if (requestForResult == -1) null else requestForResult
        if (requestCode != null) {
            args?.putInt("requestForResult", requestCode)
        }
        val f = fragmentFactory.createOffer(args)
        fragment?.pushFragment(f, transition = CustomAnimationsSetter.instance)
        return f
    }

    /**
     * Opened with the full-screen transition. The fragment is returned whether or not a router was
     * given.
     */
    fun showDownloadFragment(fragment: RouterFragment?, args: Bundle?): BaseFragment {
        val d = fragmentFactory.createDownload(args)
        fragment?.openFragment(d, transition = FullScreenTransitionSetter.instance)
        return d
    }

    /**
     * The screen always receives translation_open=true.
     */
    fun showTranslation(fragment: RouterFragment?) {
        val bundle = Bundle().apply {
            putBoolean("translation_open", true)
        }
        fragment?.pushFragment(fragmentFactory.createTranslation(bundle))
    }

    /**
     * Same tablet and phone split as showAuthorization, tagged "PaymentOptionsFragment".
     */
    fun showPaymentOptions(fragment: RouterFragment?, arguments: Bundle?) {
        val paymentOptions = fragmentFactory.createPaymentOptions(arguments)
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                paymentOptions.show(it, "PaymentOptionsFragment")
            }
        } else {
            fragment?.showAsFullScreen(paymentOptions, null, DialogTransitionSetter.instance)
        }
    }

    /**
     * Always shown full screen, whatever the device.
     */
    fun showSettings(fragment: RouterFragment?, args: Bundle?) {
        fragment?.showAsFullScreen(fragmentFactory.createSettings(args), null, DialogTransitionSetter.instance)
    }

    abstract fun showSettingsAbstract(fragment: RouterFragment?)

    /**
     * On tablets the dialog is added without a tag.
     */
    fun showDefaultDialog(fragment: RouterFragment?) {
        val dialog = fragmentFactory.createDefaultDialog()
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                dialog.show(it, null)
            }
        } else {
            fragment?.showAsFullScreen(dialog, null, DialogTransitionSetter.instance)
        }

    }

    /**
     * The router comes from the context's main router, not from a parameter. The listener is set
     * before the fragment is shown, so it is already in place when the screen starts.
     */
    fun showComments(context: Context, article: Article, commentId: String?, replyFocus: Boolean, listener: CommentsListener?) {
        val comments = fragmentFactory.createComments(article, commentId, replyFocus)
        comments.listener = listener
        val fragment = NavigationContextUtils.getRouterFragment(context)
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                comments.show(it, "CommentsFragment")
            }
        } else {
            fragment?.showAsFullScreen(comments, null, DialogTransitionSetter.instance)
        }
    }

    /**
     * bundleOf accepts the filter only because its type can be held in a Bundle; a type it cannot
     * hold makes bundleOf throw at runtime.
     */
    fun showFilteredCatalog(fragment: RouterFragment?, filter: NewspaperFilter) {
        val args = bundleOf("filter" to filter)
        val catalog = fragmentFactory.createCatalog(args)
        fragment?.openFragment(catalog)
    }

    abstract fun showHomeFeedSectionWithTitle(fragment: RouterFragment?, section: HomeFeedSection, title: String?)

    /**
     * Same rule as showOfferForResult: with null args the request code is dropped. The screen is
     * pushed with BaseTransitionSetter.
     */
    fun showPublicationsForResult(fragment: RouterFragment?, args: Bundle?, requestForResult: Int) {
        val requestCode = if (requestForResult == -1) null else requestForResult
        if (requestCode != null) {
            args?.putInt("requestForResult", requestCode)
        }
        val publications = fragmentFactory.createPublications(args)
        fragment?.pushFragment(publications, transition = BaseTransitionSetter.instance)
    }

    /**
     * Same argument handling as the companion's showAuthorization, including writing into a
     * non-null Bundle from the caller. The dialog tag is "RegistrationFragment".
     */
    fun showRegistration(fragment: RouterFragment?, arguments: Bundle?, requestForResult: Int) {
        var args = arguments
        if (requestForResult != -1) {
            if (args == null) {
                args = Bundle()
            }
            args.putInt("requestForResult", requestForResult)
        }
        val registration = fragmentFactory.createRegistration(args)
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                registration.show(it, "RegistrationFragment")
            }
        } else {
            fragment?.showAsFullScreen(registration, null, DialogTransitionSetter.instance)
        }

    }

    /**
     * Passes -1, so the registration screen gets no request code.
     */
    fun showRegistrationWithIssues(fragment: RouterFragment?, getIssuesResult: GetIssuesResponse?, isNavigateToTrialDialog: Boolean) {
        val bundle = Bundle().apply {
            putParcelable("get_issues_result", getIssuesResult)
            putBoolean("navigate_to_trial_dialog", isNavigateToTrialDialog)
        }
        showRegistration(fragment, bundle, -1)
    }

    /**
     * Consent is set only when one is given, and always before the fragment is shown.
     */
    fun showEmailConsent(fragment: RouterFragment?, emailConsent: EmailConsent?) {
        val consent = fragmentFactory.createEmailConsent()
        if (emailConsent != null) consent.setConsent(emailConsent)
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                consent.show(it, "EmailConsentFragment")
            }
        } else {
            fragment?.showAsFullScreen(consent, null, DialogTransitionSetter.instance)
        }
    }

    /**
     * Same as the companion's showAuthorization, but built from this controller's factory, with an
     * optional email consent set before showing.
     */
    fun showAuthorizationForResult(fragment: RouterFragment?, arguments: Bundle?, requestForResult: Int, emailConsent: EmailConsent?) {
        var args = arguments
        if (requestForResult != -1) {
            if (args == null) {
                args = Bundle()
            }
            args.putInt("requestForResult", requestForResult)
        }
        val authorization = fragmentFactory.createAuthorization(args)
        if (emailConsent != null) authorization.setEmailConsent(emailConsent)
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                authorization.show(it, "AuthorizationFragment")
            }
        } else {
            fragment?.showAsFullScreen(authorization, null, DialogTransitionSetter.instance)
        }
    }

    abstract fun showArticleList(
            fragment: RouterFragment?,
            sourceId: ArticleSource.Id,
            sectionId: Section,
            withImages: Boolean,
            homeIssue: Boolean,
            startArticle: Article?,
            folder: Folder?,
            savedSearch: SavedSearch?,
            isLinearMode: Boolean)

    abstract fun showArticle(fragment: RouterFragment?, article: Article)

    /**
     * Uses a different factory method but the same "AuthorizationFragment" tag on tablets as the
     * authorization screen.
     */
    fun showAuthorizationDialog(fragment: RouterFragment?) {
        val authorization = fragmentFactory.createAuthorizationDialog()
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                authorization.show(it, "AuthorizationFragment")
            }
        } else {
            fragment?.showAsFullScreen(authorization, null, DialogTransitionSetter.instance)
        }
    }

    /**
     * A null router returns before any fragment is made.
     */
    fun showSearchWithFilter(fragment: RouterFragment?, openedFromDownloaded: Boolean, filter: NewspaperFilter, enableCyveVan: Boolean, initialQuery: String) {
        if (fragment == null) return
        // The plain search is used only when advanced search is off and the user is not
        // authorized. Advanced search off but authorized still gets the filtered screen. The plain
        // path drops filter and enableCyveVan, and the filtered path drops openedFromDownloaded
        // and initialQuery.
        if (!accountSettings.search.advancedSearchEnabled && !sessionManager.isAuthorized()) {
            showSearch(fragment, openedFromDownloaded, initialQuery)
        } else {
            val search = fragmentFactory.createSearchWithFilter(filter, enableCyveVan)
            fragment.openFragment(search)
        }
    }

    fun showSearch(fragment: RouterFragment?, openedFromDownloaded: Boolean, initialQuery: String) {
        val args = bundleOf(
                "opened_from_downloaded" to openedFromDownloaded,
                "initial_query" to initialQuery
        )
        // The query may be empty, as from showHotSpotSearchDefault.
        val search = fragmentFactory.createSearchFragment(args)
        fragment?.openFragment(search)
    }

    /**
     * Opens the CyveVan screen with the query under "search", so nothing happens when that feature
     * is disabled.
     */
    fun showHotSpotSearch(fragment: RouterFragment?, query: String?) {
        showCyveVan(fragment, bundleOf("search" to query))
    }

    fun showCyveVan(fragment: RouterFragment?, args: Bundle?) {
        // When the app configuration disables CyveVan, nothing is built or shown and the caller
        // gets no sign of it.
        if (ServiceLocator.getInstance().getAppConfiguration().cyveVan.enabled) {
            val map = fragmentFactory.createCyveVan(args)
            // The tag comes from the subclass's getFragmentTag, given the new fragment's own
            // arguments and the CyveVanFragment class.
            fragment?.openFragment(map, getFragmentTag(map.arguments, CyveVanFragment::class.java))
        }
    }

    /**
     * Same tablet and phone split, tagged "GeofencingPermissionFragment".
     */
    fun showGeofencingPermission(fragment: RouterFragment?) {
        val dialog = fragmentFactory.createGeofencingPermission()
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                dialog.show(it, "GeofencingPermissionFragment")
            }
        } else {
            fragment?.showAsFullScreen(dialog, null, DialogTransitionSetter.instance)
        }
    }

    fun showPremiumLanding(fragment: RouterFragment?, args: Bundle?) {
        // With premium landing turned off, the same arguments go to the payment options screen.
        if (!accountSettings.payments.premiumLandingEnabled) {
            showPaymentOptions(fragment, args)
            return
        }
        // Same tablet and phone split, tagged "PremiumLandingFragment".
        val dialog = fragmentFactory.createPremiumLanding(args)
        if (DeviceUtils.isTablet()) {
            fragment?.childFragmentManager?.let {
                dialog.show(it, "PremiumLandingFragment")
            }
        } else {
            fragment?.showAsFullScreen(dialog, null, DialogTransitionSetter.instance)
        }
    }

    /**
     * Returns null when the web page path is taken, and otherwise the InfoFragment it created.
     */
    fun showInfoFragment(fragment: RouterFragment?, args: Bundle?, isAuth: Boolean): InfoFragment? {
        var newsletter: InfoFragment? = null

        val navigation = accountSettings.navigation
        val pressSaysUrl = navigation.pressSaysUrl
        val isWebPressSays = navigation.isWebPressSays

        // Both the flag and a non-empty address are needed: the flag with an empty address still
        // shows InfoFragment.
        if (isWebPressSays && pressSaysUrl.isNotEmpty()) {
            showWebPage(fragment, bundleOf("WEB_URL" to pressSaysUrl))
        } else {
            newsletter = InfoFragment()
            newsletter.arguments = args
            // A tablet shows the dialog only when isAuth is also true; a tablet with isAuth false
            // gets the full-screen path. The dialog reuses the "AuthorizationFragment" tag.
            if (DeviceUtils.isTablet() && isAuth) {
                fragment?.childFragmentManager?.let {
                    newsletter.show(it, "AuthorizationFragment")
                }
            } else {
                fragment?.showAsFullScreen(newsletter, null, DialogTransitionSetter.instance)
            }

        }
        return newsletter
    }

    /**
     * A null router returns before the factory is called.
     */
    fun showBookFragment(fragment: RouterFragment?, args: Bundle?) {
        if (fragment != null) {
            val bookFragment = fragmentFactory.createBook(args)
            fragment.openFragment(bookFragment)
        }
    }

    /**
     * The id goes under "book_id" and then takes showBookFragment's null-router check.
     */
    fun showBookDetails(fragment: RouterFragment?, bookId: String) {
        val args = Bundle().apply {
            putString("book_id", bookId)
        }
        showBookFragment(fragment, args)
    }

    /**
     * The popup flag reaches the screen under "show_popup_on_missing_content".
     */
    fun showBooksList(fragment: RouterFragment?, filter: NewspaperFilter, showPopupOnMissingContent: Boolean) {
        val args = bundleOf(
                "filter" to filter,
                "show_popup_on_missing_content" to showPopupOnMissingContent
        )
        val books = fragmentFactory.createBooksList(args)
        fragment?.openFragment(books)
    }

    abstract fun showNewsfeed(fragment: RouterFragment?, countryCode: String, language: String, showPopup: Boolean)

    abstract fun openTabFragment(fragment: RouterFragment?, tabNumber: Int?, showPopupOnMissingContent: Boolean)

    /**
     * Two routers are taken: authorization, campaign, book details, new order, web page and
     * article details use fragment, while most other items use nativeMainFragment.
     */
    fun handleDeepLink(nativeMainFragment: RouterFragment?, fragment: RouterFragment?, deepLinkItem: DeepLinkItem) {
        when (deepLinkItem) {
            is DeepLinkItem.Authorization -> {
                // isNewUser is stored as a string, not a boolean; the other values are passed
                // unchanged.
                showAuthorization(
                        this@NavigationController,
                        fragment,
                        bundleOf(
                                "username" to deepLinkItem.username,
                                "password" to deepLinkItem.password,
                                "SERVER_URL" to deepLinkItem.serverUrl,
                                "provider" to deepLinkItem.provider,
                                "auth_key" to deepLinkItem.authKey,
                                "is_new_user" to deepLinkItem.isNewUser.toString()
                        )
                )
            }
            is DeepLinkItem.CampaignLanding -> {
                // Campaign landing opens with the modal transition and gets only the campaign id.
                fragment?.openFragment(CampaignLandingFragment().also { campaignFragment ->
                    campaignFragment.arguments = bundleOf("id" to deepLinkItem.campaignId)
                }, transition = ModalTransitionSetter.instance)
            }
            else -> {
                // Read from the base item type, but used only by the BooksList and
                // PublicationsList branches.
                val isAuth = deepLinkItem.showPopupOnMissingContent
                // Authorization and CampaignLanding are handled above and never reach this point;
                // any item type not listed here throws IllegalStateException.
                when (deepLinkItem) {
                    is DeepLinkItem.BooksList -> showBooksList(nativeMainFragment, NewspaperFilters.createFilter(), isAuth)
                    is DeepLinkItem.BookDetails -> showBookDetails(fragment, deepLinkItem.bookId)
                    is DeepLinkItem.PublicationsList -> {
                        // Here the last factory argument carries the popup flag, where
                        // showCatalogFilter passes false.
                        val catalogFilter = fragmentFactory.createCatalogFilter(deepLinkItem.filter, false, false, isAuth)
                        nativeMainFragment?.pushFragment(catalogFilter)
                    }
                    is DeepLinkItem.Search -> showSearchWithFilter(nativeMainFragment, openedFromDownloaded = false, filter = NewspaperFilters.createDefaultFilter(), enableCyveVan = false, initialQuery = deepLinkItem.query)
                    is DeepLinkItem.NewOrder -> {
                        // No icon is given, and -1 means the new order screen gets a null request
                        // code.
                        showNewOrder(
                                controller = this@NavigationController,
                                fragment = fragment,
                                cid = deepLinkItem.cid,
                                icon = null,
                                date = deepLinkItem.date,
                                flushDownload = deepLinkItem.forceDownload,
                                requestForResult = -1,
                                reloadCatalog = deepLinkItem.reloadCatalog
                        )
                    }
                    is DeepLinkItem.MyLibrary -> showMyLibrary(nativeMainFragment, bundleOf(
                            "cid" to deepLinkItem.cid,
                            "date" to deepLinkItem.date

                    ))
                    is DeepLinkItem.Newsfeed -> showNewsfeed(nativeMainFragment, deepLinkItem.countryCode, deepLinkItem.language, deepLinkItem.showPopup)
                    is DeepLinkItem.PublicationsCatalog -> {
                        // The sequence is stored as an array rather than a list.
                        showBundleScreen(
                                fragment = nativeMainFragment,
                                args = bundleOf(
                                        "countrycode" to deepLinkItem.countryCode,
                                        "region" to deepLinkItem.region,
                                        "publication_type" to deepLinkItem.publicationType,
                                        "language_iso_code" to deepLinkItem.languageIsoCode,
                                        "category" to deepLinkItem.category,
                                        "reloadCatalog" to deepLinkItem.reloadCatalog,
                                        "sequence" to deepLinkItem.sequence.toTypedArray()
                                )
                        )
                    }
                    is DeepLinkItem.MyPublications -> {
                        // Built with a Favorites-mode filter.
                        showBundleScreen(
                                fragment = nativeMainFragment,
                                args = bundleOf("filter" to NewspaperFilter(NewspaperFilter.Mode.Favorites))
                        )
                    }
                    is DeepLinkItem.WebPage -> {
                        showWebPage(fragment, bundleOf("WEB_URL" to deepLinkItem.url))
                    }
                    is DeepLinkItem.Reader -> {
                        // A missing issue id in the library catalog makes this branch do nothing.
                        ServiceLocator.getInstance().getMyLibraryCatalog().getItem(deepLinkItem.issueId)?.let {
                            val intent = createReaderIntent(it, null)
                            // Starts from the controller's own context, not from either router,
                            // with an intent the subclass builds with no section id.
                            context.startActivity(intent)
                        }
                    }
                    is DeepLinkItem.StartTrial -> {
                        // The trial path is handed to the home fragment as its only argument.
                        showBundleScreen(
                                fragment = nativeMainFragment,
                                args = bundleOf("trial_path" to deepLinkItem.trialPath)
                        )
                    }
                    is DeepLinkItem.IapPurchase -> {
                        // The product id is handed to the home fragment as its only argument.
                        showBundleScreen(
                                fragment = nativeMainFragment,
                                args = bundleOf("product_id" to deepLinkItem.productId)
                        )
                    }
                    is DeepLinkItem.Gift -> {
                        // The bookmark, campaign and cid values go into the gift fragment's
                        // arguments.
                        val giftFragment = fragmentFactory.createGiftFragment(
                                bundleOf(
                                        "bookmarkId" to deepLinkItem.bookmarkId,
                                        "campaignId" to deepLinkItem.campaignId,
                                        "cid" to deepLinkItem.cid
                                )
                        )
                        // Opened on the main native router, not on the fragment parameter.
                        nativeMainFragment?.openFragment(giftFragment)
                    }
                    is DeepLinkItem.PublicationsWithDocument -> {
                        // The document id is handed to the home fragment as its only argument.
                        showBundleScreen(
                                fragment = nativeMainFragment,
                                args = bundleOf("document_id" to deepLinkItem.documentId)
                        )
                    }
                    is DeepLinkItem.CyveVan -> {
                        // The four corner coordinates and the search text go in under separate
                        // keys, and the same config gate as showCyveVan applies.
                        showCyveVan(
                                fragment = nativeMainFragment,
                                args = bundleOf(
                                        "search" to deepLinkItem.search,
                                        "northEastLat" to deepLinkItem.northEastLat,
                                        "northEastLng" to deepLinkItem.northEastLng,
                                        "southWestLat" to deepLinkItem.southWestLat,
                                        "southWestLng" to deepLinkItem.southWestLng
                                )
                        )
                    }
                    is DeepLinkItem.ArticleDetails -> showArticleDetails(fragment, null, deepLinkItem.articleId)
                    is DeepLinkItem.Games -> showFilteredCatalog(nativeMainFragment, NewspaperFilters.createDefaultFilter())
                    else -> throw IllegalStateException("Not supported - $deepLinkItem")
                }
            }
        }
    }

    abstract fun isReaderAvailable(context: Context?, fragment: RouterFragment?): Boolean

    /**
     * showCyveVan uses the result as the tag for opening its fragment.
     */
    abstract fun getFragmentTag(arguments: Bundle?, tag: Class<*>?): String?

    abstract fun createReaderIntent(issue: LibraryIssue, sectionId: String?): Intent
    /**
     * Counterpart of createReaderIntent that takes an IssueInfo and a nullable archive flag.
     */
    abstract fun createIntent(issue: IssueInfo, isArchive: Boolean?): Intent

    /**
     * Takes no arguments; the subclass decides what it opens.
     */
    abstract fun createHomeIntent(): Intent

}
