/*
 * Handles events for a NewspaperView according to eventType. Type 0 casts the event to a
 * ReaderToolbarItem and performs the action for its type. Any other type expects an
 * android.util.Pair whose first element is a StatusItem, and may show an account-expired dialog.
 * Toolbar work runs inside a try that logs failures and reports them to errorReporter. A finally
 * block then always refreshes the toolbar state and the navigation panel scroll.
 */
package app.ui.callbacks

import app.hotspot3.HotspotManager
import android.util.Pair
import android.view.Gravity
import androidx.appcompat.app.AlertDialog
import app.article.ui.TextStyles
import app.events.ReaderToolbarItem
import app.events.ReaderToolbarItem.ReaderToolbarType
import app.geo.StatusItem
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.NewspaperView
import app.fragments.DialogButtonListener
import logging.Logger

internal class PageViewEventHandler(
    private val view: NewspaperView,
    private val eventType: Int,
): HotspotManager.StatusCallback {
    /**
     * The dialog appears only when all of these hold: hotspot mode is on, registration is enabled,
     * the status is inactive, and the catalog has no active publication for the current item's
     * cid.
     */
    private fun onAccountStatusChanged(
        statusItem: StatusItem
    ) {
        view.run {
            val appSettings = appSettings
            if (appSettings.appMode.isHotspot &&
                appSettings.featureFlags.isRegistrationEnabled &&
                !statusItem.isActive) {

                // listOfNotNull passes an empty list when cid is null. currentItem!! throws if
                // there is no current item.
                if (!catalogBundles.hasActivePublication(listOfNotNull(currentItem!!.cid), false)) {
                    // The dialog cannot be cancelled, so it is dismissed only through the OK
                    // button's DialogButtonListener(2, view).
                    AlertDialog.Builder(view)
                        .setTitle(getString(com.evsanor.pressreader.android.R.string.account_status))
                        .setMessage(getString(com.evsanor.pressreader.android.R.string.hotspot_expired_message))
                        .setCancelable(false)
                        .setPositiveButton(getString(com.evsanor.pressreader.android.R.string.btn_ok), DialogButtonListener(2, view))
                        .show()
                }
            }
        }
    }

    /**
     * Both casts run before any try, so an event of the wrong type throws a ClassCastException out
     * of accept.
     */
    override fun accept(event: Any?) {
        view.run {
            when (eventType) {
                0 -> {
                    val toolbarItem = event as ReaderToolbarItem
                    val action = toolbarItem.type
                    try {
                        when {
                            // Shows the chrome and opens the drawer only when the router has no
                            // fragments open. The drawer opens from the right in right-to-left
                            // layouts and from the left otherwise.
                            ReaderToolbarType.Title == action -> {
                                showChrome()

                                if (!flowRouter.hasFragments()) {
                                    drawerLayout.openDrawer(if (isRightToLeft) Gravity.RIGHT else Gravity.LEFT)
                                }
                            }
                            ReaderToolbarType.PageSlider == action -> showOptionsPopup(toolbarItem.view)
                            // This does nothing unless the router's current reader state holds an
                            // article.
                            ReaderToolbarType.SetCurrentPage == action -> {
                                val article = flowRouter.currentReaderState().article
                                if (article != null) {
                                    showReadingView()
                                    renderView.setCurrentPage(article.sourceInfo)
                                }
                            }
                            // The handler toggles between page modes. It stores the new mode for
                            // the current cid, and on non-tablets it stores the matching
                            // page-split value, before switching views. If cid is null, nothing is
                            // stored but the switch still happens.
                            ReaderToolbarType.PageMode == action -> {
                                if (!isDoublePage) {
                                    if (!isDoublePage) {
                                        currentItem?.cid?.let {
                                            settings.setPageMode(it, false)

                                            if (!DeviceInfo.isTablet()) {
                                                settings.setPageSplit(it, true)
                                            }
                                        }
                                        switchToDoublePage()
                                    }
                                } else {
                                    if (isDoublePage) {
                                        currentItem?.cid?.let {
                                            settings.setPageMode(it, true)

                                            if (!DeviceInfo.isTablet()) {
                                                settings.setPageSplit(it, false)
                                            }
                                        }
                                        switchToSinglePage()
                                    }
                                }
                            }
                            // Closes the top fragment if one is open, then hides the side panels
                            // on non-tablets.
                            ReaderToolbarType.PageView == action -> {
                                flowRouter?.let {
                                    if (it.hasFragments()) {
                                        it.closeTopFragment(true, null)
                                    }
                                }

                                if (!DeviceInfo.isTablet()) {
                                    hideSidePanels()
                                }
                            }
                            // Calls openArticle with null, then hides the side panels on
                            // non-tablets.
                            ReaderToolbarType.TextView == action -> {
                                openArticle(null)
                                if (!DeviceInfo.isTablet()) {
                                    hideSidePanels()
                                }
                            }
                            ReaderToolbarType.Radio == action -> {
                                openNextArticleIntent()
                            }
                            // Flips isLocked on the catalog item and emits the new value to
                            // visibilitySubject. This is a no-op when catalogItem is null.
                            ReaderToolbarType.Favorites == action -> {
                                catalogItem?.let {
                                    it.isLocked = !it.isLocked
                                    visibilitySubject.onNext(it.isLocked)
                                    updateToolbarState()
                                }
                            }
                            // The font scale changes only while the router has fragments open. The
                            // == true check treats a null router as false.
                            ReaderToolbarType.FontIncrease == action -> {
                                if (flowRouter?.hasFragments() == true) {
                                    TextStyles.increaseTextScale()
                                }
                            }
                            ReaderToolbarType.FontDecrease == action -> {
                                if (flowRouter?.hasFragments() == true) {
                                    TextStyles.decreaseTextScale()
                                }
                            }
                            // More, Share and Bookmarks all open the same dialog and differ only
                            // in the three flags: all true for More, only the second for Share,
                            // and the second false with the third true for Bookmarks.
                            ReaderToolbarType.More == action -> showActionDialog(
                                toolbarItem.view,
                                true,
                                true,
                                true
                            )
                            ReaderToolbarType.Share == action -> showActionDialog(
                                toolbarItem.view,
                                false,
                                true,
                                false
                            )
                            ReaderToolbarType.Bookmarks == action -> showActionDialog(
                                toolbarItem.view,
                                false,
                                false,
                                true
                            )
                        }
                    } catch (e: Throwable) {
                        // A failure in any branch is logged and reported with the action type, the
                        // message and the current issue's title and date.
                        Logger.e(e)
                        errorReporter.report(Throwable("NewspaperView.onPageViewEvent failed with action " + toolbarItem.type.toString() + " " + e.message + " newspaper=" +
                                currentItem!!.title + " " + currentItem!!.issueDate))
                    } finally {
                        // Runs after every toolbar event, including ones that failed.
                        updateToolbarState()
                        updateNavigationPanelScroll()
                    }
                }
                else -> {
                    // Covers every eventType other than 0.
                    onAccountStatusChanged(
                        (event as Pair<*, *>).first as StatusItem
                    )
                }
            }
        }
    }
}
