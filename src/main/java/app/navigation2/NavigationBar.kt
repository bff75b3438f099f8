/*
 * Builds navigation entries either as buttons added straight into a container view or as items
 * queued into a lazily created NavigationPopup, and tracks which entry is highlighted. Subclasses
 * supply attachNavigation and addNavigationButtons, and they use addButton or addButtonOrQueue to
 * fill the bar. One ButtonLabels instance is shared by every button and by the popup.
 * setActiveButton, and its three aliases, first marks the popup items and then walks the
 * activity's navigation_bar children, so the MORE button lights up when the chosen entry lives in
 * the popup.
 */
package app.navigation2

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.fragments.ControllerFragment
import logging.Logger
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.view.NavigationBarButton
import com.evsanor.pressreader.android.view.NavigationBarButtonProfile

abstract class NavigationBar{
    enum class ButtonName {
        HOME, MY_LIBRARY, MORE, LOCAL_STORE, BOOKMARKS, BOOKMARKS_ANON, HOTSPOT_MAP, ACCOUNTS, ACCOUNTS_TABLET, WEBVIEW, VIDEO, PODCAST, SETTINGS, BLOG, SIGNIN, EXIT, SEARCH
    }
    /**
     * Only setActiveButton writes this, taking the name of the last bar child that reports
     * isActive; it is never reset, so it keeps its old value when no child ends up active.
     */
    var selectedButton: ButtonName? = null
    val labels = ButtonLabels()
    /**
     * Stays null until the first overflow entry is queued; while it is null, setActiveButton skips
     * popup marking.
     */
    var popup: NavigationPopup? = null
    fun addButton(buttonId: Int, buttonName: ButtonName, context: MainActivity, container: ViewGroup, titleId: Int, imageRes: Int, imageResSelected: Int, listener: View.OnClickListener?) {
        // ACCOUNTS_TABLET gets the profile button variant, and every other name gets a plain
        // NavigationBarButton.
        val button: NavigationBarButton = if (buttonName == ButtonName.ACCOUNTS_TABLET) NavigationBarButtonProfile(context) else NavigationBarButton(context, null)
        // True only for a LinearLayout with vertical orientation; any other ViewGroup, including a
        // horizontal LinearLayout, is treated as horizontal.
        val vertical = (container is LinearLayout && container.orientation == LinearLayout.VERTICAL)
        button.configure(buttonId, buttonName, titleId, imageRes, imageResSelected, vertical, listener, labels)
        container.addView(button)
    }

    fun addButtonOrQueue(buttonId: Int, isMore: Boolean, buttonName: ButtonName, context: MainActivity, container: ViewGroup, titleId: Int, imageRes: Int, imageResSelected: Int, listener: View.OnClickListener?) {
        // Overflow entries go into the "More" popup instead of the bar itself
        if (isMore) {
            // The first overflow entry creates the popup with this call's context; later calls
            // reuse it, so items pile up in call order.
            if (popup == null) popup = NavigationPopup(context, labels)
            val item = NavigationPopup.PopupItem()
            item.buttonName = buttonName
            item.titleRes = titleId
            item.iconRes = imageRes
            item.selectedIconRes = imageResSelected
            item.clickListener = listener
            // Queued items start visible and enabled, while showBadge and selected keep their
            // false defaults.
            item.visible = true
            item.enabled = true
            popup?.items?.add(item)
        } else {
            addButton(buttonId, buttonName, context, container, titleId, imageRes, imageResSelected, listener)
        }
    }

    abstract fun attachNavigation(inflater: ViewGroup, context: MainActivity)
    abstract fun addNavigationButtons(navHome: RouterFragment, navMyLibrary: RouterFragment,
                                      context: MainActivity, inflater: ViewGroup)

    /** The same as [setActiveButton]. */
    fun setSelectedButton(vc: ControllerFragment, buttonName: ButtonName) = setActiveButton(vc, buttonName)

    /** The same as [setActiveButton]. */
    fun select(vc: ControllerFragment, buttonName: ButtonName) = setActiveButton(vc, buttonName)

    /** The same as [setActiveButton]. */
    fun selectNavigationButton(vc: ControllerFragment, buttonName: ButtonName) = setActiveButton(vc, buttonName)

    /**
     * Returns without touching any state when the controller has no parent router, when that
     * router is not the activity router, when it is detached from its activity, or when no
     * navigation_bar view exists; only the last two cases log a warning.
     */
    fun setActiveButton(vc: ControllerFragment, buttonName: ButtonName) {
        if (vc.findParentRouter() == null) return
        if (vc.findParentRouter() != vc.findActivityRouter()) return
        if (vc.activity == null) {
            val logger = Logger.logger
            logger.setTag("setNavigationButtonActive")
            logger.warn("View controller is not attached to activity")
            return
        }
        val navigationBar = vc.requireActivity().findViewById<ViewGroup>(R.id.navigation_bar)
        if (navigationBar == null) {
            val logger = Logger.logger
            logger.setTag("setNavigationButtonActive")
            logger.warn("Cannot find navigationBar")
            return
        }
        // Example: for SETTINGS queued in the popup, that item gets selected true and all others
        // false, moreSelected becomes true, and the loop below activates the bar's MORE button
        // instead.
        var moreSelected = false
        if (popup != null) {
            for (item in popup!!.items) {
                item.selected = (item.buttonName == buttonName)
                if (item.selected) moreSelected = true
            }
        }
        // Every child is cast to NavigationBarButton and receives setActive, so a previously
        // active button is switched off in the same pass.
        for (i in 0 until navigationBar.childCount) {
            val button = navigationBar.getChildAt(i) as NavigationBarButton
            val active = (button.buttonName === buttonName || moreSelected && button.buttonName === ButtonName.MORE)
            button.setActive(active)
            if (button.isActive) selectedButton = button.buttonName
        }
    }

    /**
     * The when lists every ButtonName constant and has no else, so a new constant will not compile
     * until it gets a label here.
     */
    class ButtonLabels{
        fun getButtonLabel(name: ButtonName): String {
            return when (name) {
                ButtonName.HOME -> "For You"
                ButtonName.MY_LIBRARY -> "Downloaded"
                ButtonName.BOOKMARKS_ANON, ButtonName.BOOKMARKS -> "Bookmarks"
                ButtonName.VIDEO -> "Videos"
                ButtonName.WEBVIEW -> "WebView"
                ButtonName.PODCAST -> "Podcast"
                ButtonName.BLOG -> "Blog"
                ButtonName.SETTINGS -> "Settings"
                ButtonName.EXIT -> "Exit"
                ButtonName.MORE -> "More"
                ButtonName.SIGNIN -> "Sign in"
                ButtonName.LOCAL_STORE -> "Browse"
                ButtonName.HOTSPOT_MAP -> "Hotspot Map"
                ButtonName.ACCOUNTS_TABLET -> "Accounts"
                ButtonName.ACCOUNTS -> "Accounts"
                ButtonName.SEARCH -> "Search"
            }
        }
    }

}
