/*
 * Builds the main navigation bar for MainActivity and then keeps each button's enabled and visible
 * state in step with the account session. addNavigationButtons clears the popup, adds buttons in a
 * fixed order whose set depends on the device's screen class, and ends by calling
 * attachNavigation. attachNavigation can also run on its own. It walks the bar's child views and
 * the popup items, disables content tabs while an active service is reported, and swaps sign-in
 * and bookmarks visibility by pending-activation state. openAccount sends registered users to the
 * main screen and everyone else to sign-in.
 */
package app.navigation2

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import actions.DispatchClickListener
import app.articlepreview.DispatchingClickListener
import app.authorization.ViewClickHandler
import app.books.listeners.ListClickListener
import app.books.listeners.RouterClickListener
import app.callback.ClickHandler
import app.callbacks6.NavigationClickHandler
import app.navigation2.NavigationBar.ButtonName
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.ServicesCache
import com.evsanor.pressreader.android.newspaperview.ActionClickListener
import com.evsanor.pressreader.android.view.NavigationBarButton
import com.evsanor.pressreader.android.view.NavigationBarButtonProfile
import app.di5.AppContainer
import app.ui2.ServiceReachabilityManager
import theme.ThemeAttrResolver

class NavigationTabsBuilder(
    @JvmField
    val router: Navigator2,
    val session: ServicesCache,
    private val preferences: ServiceReachabilityManager
) : NavigationBar() {

    override fun addNavigationButtons(
        fragment: RouterFragment,
        signInFragment: RouterFragment,
        activity: MainActivity,
        buttonsParent: ViewGroup
    ) {
        // Reset before any button is added, so attachNavigation below only sees popup entries from
        // this build.
        popup = null

        // True on an extra-large tablet in any orientation, or on a regular tablet held in
        // portrait. For example, a regular tablet in landscape gives false and gets the set with
        // sign-in, both bookmarks variants and More near the top.
        val pair = DeviceInfo.isXLargeTablet()
                || (DeviceInfo.isTablet() && !DeviceInfo.isLandscape(activity))
        val isXLargeTablet = pair
        addButtonOrQueue(
            R.id.tab_home,
            false,
            ButtonName.HOME,
            activity,
            buttonsParent,
            R.string.for_you,
            ThemeAttrResolver.resolve(activity, R.attr.homeNavIcon, R.drawable.ic_homefeed),
            ThemeAttrResolver.resolve(activity, R.attr.homeFilledNavIcon, R.drawable.ic_homefeed_filled),
            OpenRouteClickListener(this, fragment)
        )
        addButtonOrQueue(
            R.id.tab_local_store,
            false,
            ButtonName.LOCAL_STORE,
            activity,
            buttonsParent,
            R.string.catalog_title,
            ThemeAttrResolver.resolve(activity, R.attr.localStoreNavIcon, R.drawable.ic_publications),
            ThemeAttrResolver.resolve(activity, R.attr.localStoreFilledNavIcon, R.drawable.ic_publications_filled),
            DispatchClickListener(DispatchClickListener.ACTION_LIBRARY, this, fragment)
        )
        addButtonOrQueue(
            R.id.tab_my_library,
            false,
            ButtonName.MY_LIBRARY,
            activity,
            buttonsParent,
            R.string.navigation_my_library,
            ThemeAttrResolver.resolve(activity, R.attr.myLibraryNavIcon, R.drawable.ic_download),
            ThemeAttrResolver.resolve(activity, R.attr.myLibraryFilledNavIcon, R.drawable.ic_download_filled),
            NavigateClickListener(this, fragment)
        )
        // Only the false case gets sign-in and both bookmarks variants; the true case gets a
        // single bookmarks button here and, further down, More after Settings plus the tablet
        // account button.
        if (!isXLargeTablet) {
            addButtonOrQueue(
                R.id.tab_signin,
                false,
                ButtonName.SIGNIN,
                activity,
                buttonsParent,
                R.string.sing_in,
                ThemeAttrResolver.resolve(activity, R.attr.accountNavIcon, R.drawable.ic_account),
                ThemeAttrResolver.resolve(activity, R.attr.accountFilledNavIcon, R.drawable.ic_account_filled),
                ViewClickHandler(4, this, signInFragment)
            )
            addButtonOrQueue(
                R.id.tab_bookmarks,
                false,
                ButtonName.BOOKMARKS,
                activity,
                buttonsParent,
                R.string.bookmarks,
                ThemeAttrResolver.resolve(activity, R.attr.bookmarksNavIcon, R.drawable.ic_bookmark),
                ThemeAttrResolver.resolve(activity, R.attr.bookmarksFilledNavIcon, R.drawable.ic_bookmark_filled),
                RouterClickListener(
                    this, fragment,
                    signInFragment, 1
                )
            )
            addButtonOrQueue(
                R.id.tab_bookmarks_anon,
                true,
                ButtonName.BOOKMARKS_ANON,
                activity,
                buttonsParent,
                R.string.bookmarks,
                ThemeAttrResolver.resolve(activity, R.attr.bookmarksNavIcon, R.drawable.ic_bookmark),
                ThemeAttrResolver.resolve(activity, R.attr.bookmarksFilledNavIcon, R.drawable.ic_bookmark_filled),
                RangeClickListener(this, fragment, signInFragment)
            )
        } else {
            addButtonOrQueue(
                R.id.tab_bookmarks,
                false,
                ButtonName.BOOKMARKS,
                activity,
                buttonsParent,
                R.string.bookmarks,
                ThemeAttrResolver.resolve(activity, R.attr.bookmarksNavIcon, R.drawable.ic_bookmark),
                ThemeAttrResolver.resolve(activity, R.attr.bookmarksFilledNavIcon, R.drawable.ic_bookmark_filled),
                RouterClickListener(this, fragment, signInFragment, 1)
            )
        }

        if (!isXLargeTablet) {
            addButtonOrQueue(
                R.id.tab_more,
                false,
                ButtonName.MORE,
                activity,
                buttonsParent,
                R.string.navigation_more,
                ThemeAttrResolver.resolve(activity, R.attr.moreNavIcon, R.drawable.ic_more),
                ThemeAttrResolver.resolve(activity, R.attr.moreFilledNavIcon, R.drawable.ic_more),
                ClickHandler(5, this)
            )
        }
        // The hotspot map also needs Google Play services to be available (result 0).
        if (AppContainer.getInstance().getAppConfiguration().featureFlags.hotspotEnabled
            && (com.google.android.gms.common.GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity) == 0)
        ) {
            // Both this tab and Settings pass !isXLargeTablet as the second argument, so their
            // flag flips between layouts, while Accounts and Blog always pass true.
            addButtonOrQueue(
                R.id.tab_cyvevan,
                !isXLargeTablet,
                ButtonName.HOTSPOT_MAP,
                activity,
                buttonsParent,
                R.string.hotspothub_title,
                ThemeAttrResolver.resolve(activity, R.attr.hotspotNavIcon, R.drawable.i_hotspot),
                ThemeAttrResolver.resolve(activity, R.attr.hotspotFilledNavIcon, R.drawable.i_hotspot),
                ListClickListener(4, this, fragment)
            )
        }
        addButtonOrQueue(
            R.id.tab_accounts,
            true,
            ButtonName.ACCOUNTS,
            activity,
            buttonsParent,
            R.string.my_account,
            ThemeAttrResolver.resolve(activity, R.attr.accountNavIcon, R.drawable.ic_account),
            ThemeAttrResolver.resolve(activity, R.attr.accountFilledNavIcon, R.drawable.ic_account_filled),
            NavigationClickHandler(this, fragment, fragment, 4)
        )
        addButtonOrQueue(
            R.id.tab_settings,
            !isXLargeTablet,
            ButtonName.SETTINGS,
            activity,
            buttonsParent,
            R.string.more_settings,
            ThemeAttrResolver.resolve(activity, R.attr.settingsNavIcon, R.drawable.ic_settings),
            ThemeAttrResolver.resolve(activity, R.attr.settingsFilledNavIcon, R.drawable.ic_settings),
            DispatchingClickListener(4, this, fragment)
        )
        if (isXLargeTablet) {
            addButtonOrQueue(
                R.id.tab_more,
                false,
                ButtonName.MORE,
                activity,
                buttonsParent,
                R.string.navigation_more,
                ThemeAttrResolver.resolve(activity, R.attr.moreNavIcon, R.drawable.ic_more),
                ThemeAttrResolver.resolve(activity, R.attr.moreFilledNavIcon, R.drawable.ic_more),
                ActionClickListener(6, this)
            )
        }
        // The blog tab opens the URL from resources through ACTION_VIEW in whatever activity
        // handles it, so no router is involved.
        addButtonOrQueue(
            R.id.tab_blog,
            true,
            ButtonName.BLOG,
            activity,
            buttonsParent,
            R.string.blog,
            R.drawable.lm_blog,
            R.drawable.lm_blog,
            View.OnClickListener { activity.startActivity(android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse(activity.getString(R.string.url_blog)))) }
        )
        if (isXLargeTablet) {
            // Uses addButton rather than addButtonOrQueue, and reuses the tab_accounts id already
            // given to the Accounts entry above.
            addButton(
                R.id.tab_accounts,
                ButtonName.ACCOUNTS_TABLET,
                activity,
                buttonsParent,
                R.string.sing_in,
                R.drawable.user_photo,
                R.drawable.user_photo,
                RouterClickListener(this, fragment, signInFragment, 1)
            )
        }
        // Must run after every button has been added, so that the session-based enabled and
        // visible state is applied to all of them.
        attachNavigation(buttonsParent, activity)
    }

    public override fun attachNavigation(
        buttonsParent: ViewGroup,
        activity: MainActivity
    ) {
        val xLargeLandscape = DeviceInfo.isXLargeTablet()
                && DeviceInfo.isLandscape(activity)
        val hasTablet = (DeviceInfo.isXLargeTablet() || DeviceInfo.isTablet())
        // A regular tablet whose screen layout is below XLARGE and that is held in landscape; only
        // these tablets and phones get the sign-in and bookmarks swap below.
        val largeTablet =
            DeviceInfo.isTablet() && DeviceInfo.screenLayoutSize < Configuration.SCREENLAYOUT_SIZE_XLARGE
                    && DeviceInfo.isLandscape(activity)
        // Because an extra-large landscape device is also counted by hasTablet, this reduces to
        // not being a tablet of either kind.
        val isMobile = !(xLargeLandscape || hasTablet)
        // While an active service is reported, the content tabs listed below are disabled, both on
        // the bar and in the popup.
        val disabled = preferences.hasActiveService()
        val count = buttonsParent.childCount
        for (i in 0 until count) {
            // Every child of buttonsParent must be a NavigationBarButton; any other view makes
            // this cast throw.
            val button = buttonsParent.getChildAt(i) as NavigationBarButton
            if (DeviceInfo.isTablet()
                && button is NavigationBarButtonProfile
            ) {
                // On tablets the profile button shows the default service's title and reserved
                // value. Its badge is hidden only for a registered user, so it also shows when
                // there is no default service.
                val accountName = session.defaultService
                (button as NavigationBarButtonProfile).avatar
                    ?.bind(accountName?.title,
                        accountName?.reserved)
                button.badge
                    ?.visibility = if (accountName?.isRegisteredUser == true) View.GONE
                else
                    View.VISIBLE
            }
            // Only these named tabs follow the disabled flag; Accounts, Settings, More, Local
            // store and My Library are left as they are.
            if (button.buttonName === ButtonName.HOTSPOT_MAP
                || button.buttonName === ButtonName.HOME
                || button.buttonName === ButtonName.BLOG
                || button.buttonName === ButtonName.BOOKMARKS
                || button.buttonName === ButtonName.BOOKMARKS_ANON
                || button.buttonName === ButtonName.SIGNIN
                || button.buttonName === ButtonName.ACCOUNTS_TABLET
            ) {
                button.setEnabled(!disabled)
            }
            if (isMobile || largeTablet) {
                if (button.buttonName === ButtonName.SIGNIN) {
                    val authEnabled = session.hasPendingActivation()
                    val isDefault = session.isDefaultPendingActivation()
                    // Sign-in and bookmarks are mutually exclusive. With a pending activation that
                    // is also the default, bookmarks shows and sign-in hides; in every other case
                    // sign-in shows and bookmarks hides.
                    if (authEnabled && isDefault) {
                        button.visibility = View.GONE
                    } else {
                        button.visibility = View.VISIBLE
                    }
                } else if (button.buttonName === ButtonName.BOOKMARKS) {
                    val authEnabled = session.hasPendingActivation()
                    val isDefault = session.isDefaultPendingActivation()
                    if (authEnabled && isDefault) {
                        button.visibility = View.VISIBLE
                    } else {
                        button.visibility = View.GONE
                    }
                    // The anonymous bookmarks popup entry follows hasPendingActivation alone, and
                    // it is only updated when a BOOKMARKS button is found among the children on a
                    // phone or large landscape tablet.
                    popup?.
                    items
                        ?.forEach {
                            if (it.buttonName == ButtonName.BOOKMARKS_ANON)
                                it.visible = !authEnabled
                        }
                }
            }
        }
        // Popup entries get the same enable rule as the bar buttons above, using the same disabled
        // value computed once before the loop.
        if (popup != null) {
            for (menuItem in popup!!.items) {
                if ((menuItem.buttonName === ButtonName.HOTSPOT_MAP
                            || menuItem.buttonName === ButtonName.BLOG
                            || menuItem.buttonName === ButtonName.HOME
                            || menuItem.buttonName === ButtonName.BOOKMARKS
                            || menuItem.buttonName === ButtonName.BOOKMARKS_ANON
                            || menuItem.buttonName === ButtonName.SIGNIN
                            || menuItem.buttonName === ButtonName.ACCOUNTS_TABLET)
                ) {
                    menuItem.enabled = !disabled
                }
            }
        }
    }

    fun openAccount(fragment: RouterFragment, signInFragment: RouterFragment) {
        val accountName = session.defaultService
        // For a registered default account, the back stack is cleared before the main screen
        // opens, so earlier screens are dropped. A missing or unregistered default account goes to
        // the sign-in host instead.
        if (accountName != null && accountName.isRegisteredUser()) {
            fragment.clearBackStack()
            router.openMainScreen(fragment)
        } else {
            router.openIssuesResult(signInFragment)
        }
    }
}
