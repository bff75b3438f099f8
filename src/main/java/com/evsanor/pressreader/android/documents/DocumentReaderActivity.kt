/*
 * Hosts the reader screen for one library document. onCreate resolves the item from the launch
 * extras or the saved issue id, builds the toolbars and sliders, and sets up a ViewSwitcher
 * holding a single-page and a double-page render view. It then loads the page layout
 * asynchronously. loadPages, updateLayoutForOrientation and the two switch methods decide which
 * switcher child is live and keep currentPage in step with it, while PageRenderListener feeds taps
 * and page changes back into toolbar visibility. Auto-hide and focus run through two
 * DelayedControlsTask runnables posted on the main handler, and event and download subscriptions
 * live only between onResume and onPause.
 */
package com.evsanor.pressreader.android.documents

import android.annotation.TargetApi
import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.PointF
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.ViewSwitcher

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.Toolbar

import app.reader.shared.lib.BaseActivity
import app.bus.EventBus
import app.reader.shared.lib.core.StorageMonitor
import app.reader.shared.lib.core.analytics.AnalyticsTracker
import app.reader.shared.lib.core.events.DownloadEvent
import app.reader.shared.lib.core.events.ItemStatusEvent
import app.reader.shared.lib.core.events.PageViewEvent
import app.reader.shared.lib.core.layout.Page
import app.reader.shared.lib.core.layout.PageLink
import logging.Logger
import app.reader.shared.lib.core.mylibrary.MyLibraryService
import app.reader.shared.lib.core.mylibrary.document.MyLibraryDocumentItem
import app.reader.shared.lib.core.mylibrary.storage.ItemStorage
import app.reader.shared.lib.core.settings.UserSettings
import app.reader.shared.lib.core.sync.SyncScheduler
import app.reader.shared.lib.documents.ContinueReadingClickListener
import app.reader.shared.lib.documents.DownloadCompletedTask
import app.reader.shared.lib.documents.DownloadStateTask
import app.reader.shared.lib.documents.PagesPopupListener
import app.reader.shared.lib.documents.RedownloadClickListener
import app.reader.shared.lib.documents.SliderPageListener
import app.reader.shared.lib.listeners.MyLibraryGroupListener
import app.reader.shared.lib.metrics.ToolbarMetrics
import app.reader.shared.lib.mylibrary.MyLibraryGroupItem
import app.reader.shared.lib.mylibrary.MyLibraryGroupTracker
import app.reader.shared.lib.pages.model.PagesModel
import app.reader.shared.lib.pages.popup.PagesPopup
import app.reader.shared.lib.render.PageDisplay
import app.reader.shared.lib.routing.RouterHost
import app.reader.shared.lib.security.keys.KeyCodes
import app.reader.shared.lib.services.ServiceLocator
import app.reader.shared.lib.utils.app.AppUtils
import app.reader.shared.lib.viewcontroller.BaseViewController
import app.reader.shared.lib.viewcontroller.RootViewController

import com.bluelinelabs.conductor.Conductor
import com.bluelinelabs.conductor.Router
import com.bluelinelabs.conductor.RouterTransaction
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import com.evsanor.pressreader.android.newspaperview.DoublePageNewspaperView
import com.evsanor.pressreader.android.newspaperview.NewspaperRenderView
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.newspaperview.SinglePageNewspaperView
import com.evsanor.pressreader.android.pageslider.PageSliderCompact
import com.evsanor.pressreader.android.pageslider.PageSliderView

import ep.odyssey.PdfDocument

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import java.io.File

import app.theme.ArticleTheme

/**
 * Implements RouterHost so controllers on the Conductor router attached in onCreate can reach it;
 * getRouter and getDialogRouter both return that same router.
 */
class DocumentReaderActivity : BaseActivity(), RouterHost {

    /**
     * Set in onCreate from the library service; if neither the extras nor the saved state supply
     * an id, onCreate finishes before any other code reads it.
     */
    lateinit var item: MyLibraryDocumentItem

    /**
     * Defaults to the item title but is replaced by the my_library_text extra when that extra is
     * present.
     */
    var issueTitle: String? = null
    /**
     * Conductor router over the dialog container; onCreate gives it a RootViewController when none
     * is restored, and back, key, result and permission callbacks go to its top controller.
     */
    var controllerStack: Router? = null
    /**
     * Created in onResume and stopped and dropped in onPause, so it only runs while the activity
     * is in the foreground.
     */
    var groupTracker: MyLibraryGroupTracker? = null

    var toolbar: Toolbar? = null

    var pageToolbar: PageViewToolbar? = null

    var pageSlider: PageSliderView? = null
    var pageSliderCompact: PageSliderCompact? = null
    /**
     * Holds the two render views; setupRenderView hands pdfController to child 0 and child 1, and
     * showNext flips between them.
     */
    var viewSwitcher: ViewSwitcher? = null
    var downloadProgress: ProgressBar? = null
    var loadingView: View? = null

    /**
     * Cached copy of the switcher's current view; after any showNext it points at the hidden child
     * until setupRenderView refreshes it.
     */
    var renderView: BaseRenderView? = null
    var rightToLeft: Boolean = false
    /**
     * False until the first setupRenderView, which is the only call that passes pdfController to
     * both switcher children.
     */
    var viewReady: Boolean = false
    /**
     * Built once by storageListener and shown again on later storage errors instead of building a
     * second dialog.
     */
    var errorDialog: Dialog? = null

    val userSettings: UserSettings = ServiceLocator.getInstance().userSettings

    val analyticsTracker: AnalyticsTracker = ServiceLocator.getInstance().analyticsTracker

    val libraryService: MyLibraryService = ServiceLocator.getInstance().myLibraryService

    /**
     * Created in onCreate only when PdfDocument reports support; while it is null the render views
     * get no controller and the FOCUS task skips its openDocument check.
     */
    var pdfController: ArticleTheme? = null

    /**
     * Computed in loadPages from the sizes of pages 2 and 3 against the view; in landscape it
     * forces double-page mode unless the user chose single page for this cid.
     */
    var preferDoublePage: Boolean = false

    /**
     * Page number in the layout, starting at 1; switchToDoublePage rounds it down to an even
     * number for spreads.
     */
    var currentPage: Int = 1
    var isShowingError: Boolean = false

    /**
     * Handed to MyLibraryGroupTracker in onResume; the tracker reads the group item from it and
     * calls onGroupUpdated, which refreshes the download bar.
     */
    val myLibraryGroupProvider = object : MyLibraryGroupListener {

        private var mylibraryGroup: MyLibraryGroupItem? = null

        // Builds the group from item on first read and reuses it afterwards, unless
        // setMylibraryGroup replaces it.
        override val myLibraryGroupItem: MyLibraryGroupItem
            get() {
                if (mylibraryGroup == null && item != null) {
                    mylibraryGroup = MyLibraryGroupItem(item)
                }

                return mylibraryGroup!!
            }

        // Group updates can arrive after finish has begun; the progress bar is left alone then.
        override fun onGroupUpdated() {
            if (isFinishing) {
                return
            }
            this@DocumentReaderActivity.updateDownloadProgress()
        }

        override fun setMylibraryGroup(myLibraryGroup: MyLibraryGroupItem) {
            this.mylibraryGroup = myLibraryGroup
        }
    }

    /**
     * Posted two seconds after the layout loads to move focus to the render view, which in
     * full-screen mode also hides the toolbars.
     */
    val delayedFocusTask = DelayedControlsTask(DelayedControlsTask.FOCUS, this)
    /**
     * Posted three seconds after the toolbars are shown on a phone and after some page changes;
     * every touch removes it again.
     */
    val hideControlsTask = DelayedControlsTask(DelayedControlsTask.HIDE, this)
    /**
     * Cleared by a touch in the top band in dispatchTouchEvent and never set back to true, so
     * after that the FOCUS task no longer hides the toolbars.
     */
    var canAutoShowControls = true
    /**
     * pageSubscriptions and renderSubscriptions are cleared in releaseResources;
     * eventSubscriptions is cleared on each onResume and onPause.
     */
    val pageSubscriptions = CompositeDisposable()
    val renderSubscriptions = CompositeDisposable()
    val eventSubscriptions = CompositeDisposable()
    /**
     * True only until the first successful layout load, which is the one load that applies the
     * orientation layout.
     */
    var firstLoad = true

    /**
     * True only in full-screen mode with the page slider missing or collapsed; both delayed tasks
     * require it before hiding the toolbars.
     */
    private val isSliderClosed: Boolean
        get() = userSettings.fullScreen && (pageSlider == null || !pageSlider!!.sliderState.expanded)

    /**
     * Registered in onResume and removed in onPause. When the item becomes inaccessible it shows
     * the error dialog on the UI thread; when the item is readable again and a dialog exists, it
     * dismisses it and reloads the current page into the render view.
     */
    val storageListener = object : StorageMonitor.Listener {
        override fun onStorageChanged(externalState: Boolean, removableState: Boolean) {
            if (isShowingError || isFinishing) {
                return
            }

            // The flag drops events that arrive while an earlier one is still inside this method.
            isShowingError = true

            if (!item.isAccessible()) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        if (errorDialog == null) {
                            val builder = AlertDialog.Builder(this@DocumentReaderActivity)
                            builder.setTitle(R.string.error_dialog_title)
                            builder.setMessage(R.string.error_storage_not_available)
                            builder.setCancelable(true)
                            // Cancelling the dialog closes the reader, since the document cannot
                            // be read without its storage.
                            builder.setOnCancelListener { dialog ->
                                if (!isFinishing) {
                                    dialog.dismiss()
                                    finish()
                                }
                            }
                            errorDialog = builder.show()
                        } else {
                            errorDialog!!.show()
                        }
                    }
                })
            } else {
                // Only a dialog that already exists triggers the page reload; a storage change
                // while the item stays readable and no dialog was ever built does nothing.
                if (errorDialog != null) {
                    errorDialog!!.dismiss()

                    if (renderView != null) {
                        renderView!!.setCurrentPage(item.layout.getPage(currentPage))
                    }
                }
            }

            isShowingError = false
        }
    }

    /**
     * Shared teardown for finish, finishWithMissingFiles and onDestroy; running it twice, as
     * finish followed by onDestroy does, only clears empty containers and skips the nulled
     * pdfController.
     */
    fun releaseResources() {
        pageSubscriptions.clear()
        renderSubscriptions.clear()
        // Removes only hideControlsTask; delayedFocusTask stays on the handler and checks
        // isFinishing when it runs.
        AppUtils.getMainHandler().removeCallbacks(hideControlsTask)
        pdfController?.let {
            it.release()
            pdfController = null
        }
    }

    /**
     * Portrait always uses the single-page view and hides the double-page toggle. In landscape the
     * per-cid single-page setting wins; otherwise double page is used when preferDoublePage, the
     * per-cid double-page setting or a phone device says so, and single page when none does.
     */
    fun updateLayoutForOrientation() {
        if (isFinishing) {
            return
        }

        val isSinglePageConfig = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        if (isSinglePageConfig) {
            switchToSinglePage()
            pageToolbar?.setDoublePageVisibility(false)
        } else {
            pageToolbar?.setDoublePageVisibility(true)
            val useSinglePage = userSettings.isSinglePageMode(item.cid)

            if (useSinglePage) {
                switchToSinglePage()
            } else {
                val useDoublePage = (preferDoublePage
                        || userSettings.isDoublePageMode(item.cid)
                        || AppUtils.isPhone())

                if (useDoublePage) {
                    switchToDoublePage()
                } else {
                    switchToSinglePage()
                }
            }
        }
    }

    /**
     * Loads the item layout and continues on the main thread. reloadPdf is true only from the
     * download event path, where it also redraws the render view.
     */
    fun loadPages(reloadPdf: Boolean) {
        renderSubscriptions.add(
                item.loadLayout().observeOn(AndroidSchedulers.mainThread()).subscribe({ _ ->
                    if (!isFinishing) {
                        // Prefer the double page view when two pages side by side fill most of the screen
                        if (item.getSize() > 2) {
                            // viewHeight takes the longer side and viewWidth the shorter, so the
                            // result does not depend on the current orientation.
                            val viewHeight = if (renderView!!.height > renderView!!.width)
                                renderView!!.height
                            else
                                renderView!!.width
                            val viewWidth = if (renderView!!.height < renderView!!.width)
                                renderView!!.height
                            else
                                renderView!!.width
                            // Scales pages 2 and 3 to the short side and compares their combined
                            // width with 70% of the long side. For a 800x1200 view and two 600x900
                            // pages, f = 800/900*1200 = 1066, and 1066 > 840, so preferDoublePage
                            // becomes true.
                            val f = (viewWidth * 1.0f / item.layout.getPage(2)!!.size.height *
                                    (item.layout.getPage(2)!!.size.width +
                                            item.layout.getPage(3)!!.size.width)).toInt()
                            preferDoublePage = f > viewHeight * 0.7
                        }

                        // An empty layout is treated as missing files and ends the activity with
                        // RESULT_FIRST_USER.
                        if (item.getSize() <= 0) {
                            finishWithMissingFiles()
                        } else {
                            // regenerated captures firstLoad before it is cleared, so only the
                            // first load applies the orientation layout; later reloads from
                            // download events keep the current mode.
                            val regenerated = firstLoad
                            firstLoad = false
                            loadingView?.visibility = View.GONE

                            if (regenerated) {
                                updateLayoutForOrientation()
                            }

                            // setup slider
                            if (pageSlider != null) {
                                // Both sliders share one SliderPageListener; the compact slider is
                                // opened here, and both are set up only when the full slider view
                                // exists.
                                pageSliderCompact?.setItem(item)
                                pageSliderCompact?.setOpen(true)

                                pageSlider?.setItem(item)
                                val listener = SliderPageListener(this)
                                pageSlider?.listener = listener
                                pageSliderCompact?.listener = listener
                            }

                            if (!isFinishing) {
                                // Pending auto-hide is cancelled and the focus task is scheduled
                                // two seconds out, so controls stay visible briefly after the
                                // pages appear.
                                AppUtils.getMainHandler().removeCallbacks(hideControlsTask)
                                AppUtils.getMainHandler().postDelayed(delayedFocusTask, 2000L)

                                if (reloadPdf) {
                                    renderView?.postInvalidate()
                                }

                                updateToolbarLayout()
                            }
                        }
                    }
                }, { e ->
                    LayoutErrorHandler.accept(e)
                    // Any layout load error is logged and, unless the activity is already
                    // finishing, closes the reader the same way an empty layout does.
                    if (!isFinishing) {
                        finishWithMissingFiles()
                    }
                }))
    }

    /**
     * Calls super.finish directly after releaseResources, so the overridden finish does not
     * release a second time.
     */
    fun finishWithMissingFiles() {
        Toast.makeText(this@DocumentReaderActivity, getString(R.string.error_missing_or_corrupted_files), Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_FIRST_USER)
        releaseResources()
        super.finish()
    }

    /**
     * With a switcher it returns the view the switcher currently shows, read through its
     * NewspaperRenderView wrapper; without one it returns the cached renderView.
     */
    fun getCurrentRenderView(): BaseRenderView? {
        return if (viewSwitcher != null) {
            (viewSwitcher!!.currentView as NewspaperRenderView).current
        } else {
            this.renderView
        }
    }

    /**
     * Top of the router backstack, or null when the backstack is empty; requires controllerStack
     * to have been attached in onCreate.
     */
    val currentController: BaseViewController?
        get() = if (controllerStack!!.backstackSize > 0) {
            controllerStack!!.backstack[controllerStack!!.backstackSize - 1].controller as BaseViewController
        } else {
            null
        }

    /**
     * In full-screen mode it hides the toolbars and system bars and moves focus to the render
     * view; otherwise it does nothing.
     */
    fun requestRenderViewFocus() {
        if (userSettings.fullScreen) {
            setToolbarsVisible(false)
            renderView?.requestFocus(View.FOCUS_DOWN)
        }
    }

    /**
     * Refreshes renderView from the switcher and configures it. If the double-page view is current
     * while in portrait, it flips to the other child first, so in portrait it ends up on the other
     * child.
     */
    fun setupRenderView() {
        if (!viewReady) {
            (viewSwitcher?.getChildAt(0) as NewspaperRenderView).setPdfDocumentController(pdfController)
            (viewSwitcher?.getChildAt(1) as NewspaperRenderView).setPdfDocumentController(pdfController)
        }
        renderView = getCurrentRenderView()

        viewReady = true

        val orientation = resources.configuration

        if (viewSwitcher != null
                && renderView is DoublePageNewspaperView
                && orientation.orientation == Configuration.ORIENTATION_PORTRAIT) {
            viewSwitcher?.showNext()

            renderView = getCurrentRenderView()
        }

        // Background, direction, controller and a new PageRenderListener are applied on every
        // call, so it has to run after each showNext to wire up the newly shown view.
        if (renderView != null) {
            renderView!!.setPdf(pdfController != null)
            renderView!!.prepare()
            renderView!!.setBackgroundColor(item.backgroundColor)
            renderView!!.setRightToLeftOrientation(rightToLeft)
            renderView!!.setController(pdfController)
            renderView!!.setReadingMapListener(object : BaseRenderView.ReadingMapListener {
                override fun onReadingMapChanged() {
                    // Nothing to do
                }
            })
            renderView!!.setListener(PageRenderListener())

            // Outside full-screen mode the pages start below the toolbar and status bar instead of
            // under them.
            if (!userSettings.fullScreen) {
                renderView!!.setPaddingTop(ToolbarMetrics.getToolbarHeight(), ToolbarMetrics.getStatusBarHeight())
            }

            renderView!!.visibility = View.VISIBLE
        }
    }

    val isSinglePageActive: Boolean
        get() = renderView != null && renderView!!.isSinglePage()

    /**
     * Does nothing outside full-screen mode. Visible keeps only the layout flags, so content stays
     * laid out behind the bars; hidden adds immersive sticky, fullscreen and hide-navigation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setSystemUiVisible(visible: Boolean) {
        if (userSettings.fullScreen) {
            if (visible) {
                this@DocumentReaderActivity.window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                this@DocumentReaderActivity.window.decorView.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
            }
        }
    }

    /**
     * Needs the switcher; without one nothing changes. State from the current view is captured
     * before that view is released and restored after the page is set on the new view.
     */
    fun switchToDoublePage() {

        if (isFinishing || viewSwitcher == null) {
            return
        }

        pageToolbar?.setDoublePage(true)

        var state: BaseRenderView.RenderViewState? = null

        if (viewSwitcher != null) {

            val renderView = getCurrentRenderView()

            if (renderView != null) {
                if (renderView.hasState()) {
                    state = renderView.renderViewState
                }

                // Flips only when a single-page view is showing, so calling it in double-page mode
                // just reconfigures the current view.
                if (renderView.isSinglePage()) {
                    this.renderView?.release()
                    viewSwitcher?.showNext()
                }
            }
        }

        setupRenderView()

        // Spreads start on even pages after the first: currentPage 5 becomes 4, 2 stays 2, and 1
        // stays 1 because page 1 stands alone.
        val spreadPageIndex = if (currentPage > 1) {
            currentPage / 2 * 2
        } else {
            currentPage
        }
        currentPage = spreadPageIndex

        // Skipped while the layout is not loaded yet; the first successful load in loadPages calls
        // updateLayoutForOrientation again.
        item.layout?.let { pages ->
            renderView?.setCurrentPage(pages.getPage(spreadPageIndex))
            state?.let { renderView?.restoreState(it) }
        }
    }

    /**
     * Works with or without a switcher; without one it only reads state from the cached renderView
     * before reconfiguring.
     */
    fun switchToSinglePage() {
        if (isFinishing) {
            return
        }
        pageToolbar?.setDoublePage(false)

        var state: BaseRenderView.RenderViewState? = null

        if (viewSwitcher != null) {
            val renderView = getCurrentRenderView()

            if (renderView != null && renderView.hasState()) {
                state = renderView.renderViewState
            }

            // Any view that is not single-page is released and flipped away from.
            if (renderView !is SinglePageNewspaperView) {
                this.renderView?.release()
                viewSwitcher?.showNext()
            }
        } else {
            if (renderView != null) {
                if (renderView!!.hasState()) {
                    state = renderView!!.renderViewState
                }
            }
        }

        setupRenderView()

        // A state without a page is replaced by a fresh one at currentPage; otherwise the state's
        // page wins and currentPage follows it, so a spread state at page 4 leaves currentPage at
        // 4.
        item.layout?.let { pages ->
            if (state?.mPage == null) {
                state = BaseRenderView.RenderViewState().apply {
                    mPage = pages.getPage(currentPage)
                }
            }
            state?.mPage?.let { currentPage = it.number }
            renderView?.setCurrentPage(state?.mPage)
            state?.let { renderView?.restoreState(it) }
        }
    }

    /**
     * Central toggle for system bars, the action toolbar and the page toolbar. Pending auto-hide
     * is cancelled first, and on a phone showing the toolbars reschedules it three seconds out.
     */
    fun setToolbarsVisible(visible: Boolean) {
        setSystemUiVisible(visible)
        toolbar?.visibility = if (visible) View.VISIBLE else View.GONE

        if (!userSettings.skipRedraw) {
            renderView?.postInvalidate()
        }

        AppUtils.getMainHandler().removeCallbacks(hideControlsTask)
        if (AppUtils.isPhone() && visible) {
            AppUtils.getMainHandler().postDelayed(hideControlsTask, 3000L)
        }

        // The page toolbar stays hidden while the full slider is expanded, even when visible is
        // true.
        pageToolbar?.setShown(visible && (pageSlider == null || !pageSlider!!.sliderState.expanded))
        pageSliderCompact?.refresh()
    }

    /**
     * Called after page loads, mode changes and back presses to bring the toolbar parts back in
     * line with the slider state.
     */
    fun updateToolbarLayout() {
        pageToolbar?.setBottomVisibility(false, true)

        pageToolbar?.setTopVisibility(pageSlider == null || !pageSlider!!.sliderState.expanded)

        // Only full-screen phones leave the page toolbar's shown state to the auto-hide logic.
        if (!userSettings.fullScreen || !AppUtils.isPhone()) {
            pageToolbar?.setShown(true)
        }

        // Requires downloadProgress, found in onCreate, to be set before this runs.
        val params = downloadProgress?.layoutParams as MarginLayoutParams

        // On a phone with the slider expanded the bar is lifted by 34 dp; otherwise the margin is
        // -6 dp. Either value is converted to pixels by dpToPx.
        val bottomMargin = if (AppUtils.isPhone()
                && pageSlider != null
                && pageSlider!!.sliderState.expanded) {
            34
        } else {
            -6
        }
        params.bottomMargin = AppUtils.dpToPx(bottomMargin)
    }

    /**
     * Hides the bar once progress reaches 100 and shows it for any lower value, including 0.
     */
    fun updateDownloadProgress() {
        val progress = item.progressPercent

        downloadProgress?.apply {
            setProgress(progress)
            visibility = if (progress >= 100) View.GONE else View.VISIBLE
        }
    }

    /**
     * The top controller sees the result before the base class, the same forwarding
     * onActivityResult does.
     */
    override fun onRouterActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val controller = currentController
        controller?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Every touch cancels the pending auto-hide. A touch within the top 64 dp, e.g. 128 px at
     * density 2, also turns off the delayed focus hide for the rest of the activity's life.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        AppUtils.getMainHandler().removeCallbacks(hideControlsTask)

        // A touch near the top keeps the controls from hiding automatically
        if (event.y <= 64 * AppUtils.density) {
            canAutoShowControls = false
        }

        return super.dispatchTouchEvent(event)
    }

    override fun getRouter(): Router {
        return controllerStack!!
    }

    override fun finish() {
        releaseResources()
        super.finish()
    }

    override fun getDialogRouter(): Router {
        return controllerStack!!
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val controller = currentController
        controller?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back goes first to the router when it holds more than the root controller, then collapses an
     * expanded slider, and only then falls to the default handling. The finally block brings the
     * toolbars back in line on every path unless the activity is finishing.
     */
    override fun onBackPressed() {
        try {
            if (controllerStack!!.backstackSize > 1 && controllerStack!!.handleBack()) {
                return
            }

            if (pageSlider != null && pageSlider!!.sliderState.expanded) {
                if (userSettings.fullScreen) {
                    requestRenderViewFocus()
                }
                pageSlider?.setOpen(false)

                return
            }

            // An IllegalStateException from the default back handling is swallowed so that the
            // toolbar update in finally still runs.
            try {
                super.onBackPressed()
            } catch (error: IllegalStateException) {
                // ignored
            }

        } finally {
            if (!isFinishing) {
                updateToolbarLayout()
            }
        }
    }

    /**
     * Controllers are notified first. The layout choice waits for the next global layout so the
     * render view reports its new size, and the listener removes itself after one run.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        for (shown in controllerStack!!.backstack) {
            (shown.controller as? BaseViewController)?.onConfigurationChanged()
        }
        renderView?.let { view ->
            view.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    renderView?.let { current ->
                        current.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                        this@DocumentReaderActivity.updateLayoutForOrientation()
                    }
                }
            })
        }
    }

    /**
     * A restored instance with no extras uses the saved current_issue_id; otherwise the issue_id
     * extra is used.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        val extras = intent.extras

        // When activity is restored, we need to restore the issue.
        if (extras == null && savedInstanceState != null &&
                savedInstanceState.getString("current_issue_id") != null) {
            item = libraryService.getItem(savedInstanceState.getString("current_issue_id")) as MyLibraryDocumentItem
        } else if (extras != null && extras.containsKey("issue_id")) {
            item = libraryService.getItem(extras.getString("issue_id")) as MyLibraryDocumentItem
        }

        // Without an item nothing else can run, so the activity ends as if files were missing.
        if (!::item.isInitialized) {
            finishWithMissingFiles()
            return
        }

        setContentView(R.layout.activity_document_reader)

        controllerStack = Conductor.attachRouter(this,
                findViewById<ViewGroup>(R.id.dialog_viewcontroller_container), savedInstanceState)
        if (!controllerStack!!.hasRootController()) {
            controllerStack?.setRoot(RouterTransaction.with(RootViewController()))
        }

        // When the key is present, its value must be a non-null path because it is forced with !!.
        if (extras != null && extras.containsKey("key_codes_file_path")) {
            val pathToFile: String? = extras.getString("key_codes_file_path")
            KeyCodes.load(File(pathToFile!!))
        }

        toolbar = findViewById<Toolbar>(R.id.toolbar)

        // Comparing against true also treats a null opened flag as unopened; the first open is
        // saved and announced with ItemsChangedEvent.
        if (true != item.opened) {
            item.opened = true

            // Mark the issue as opened
            ItemStorage.save(item)
            EventBus.instance.post(MyLibraryService.ItemsChangedEvent())
        }

        // Unlike the save above, the IS_OPENED status event is posted on every create.
        val reportData = ItemStatusEvent(item, ItemStatusEvent.Status.IS_OPENED)
        EventBus.instance.post(reportData)

        issueTitle = item.getTitle()

        if (extras != null && extras.containsKey("my_library_text")) {
            issueTitle = extras.getString("my_library_text")
            supportActionBar?.setDisplayShowTitleEnabled(true)
        }

        currentPage = item.currentPageNumber

        analyticsTracker.onIssueOpened(this, item)

        pageToolbar = findViewById<PageViewToolbar>(R.id.pageViewToolbar)

        pageToolbar?.apply {
            setItem(this@DocumentReaderActivity.item)
            setup()

            findViewById<ImageView>(R.id.icMore)?.visibility = View.GONE
        }

        val rootView = findViewById<ViewGroup>(R.id.newspaperview_window)
        val pageView = findViewById<ViewGroup>(R.id.newspaperview_window_content)
        viewSwitcher = findViewById<ViewSwitcher>(R.id.newspaper_view_switcher)
        downloadProgress = findViewById<ProgressBar>(R.id.progressBarDownload)
        loadingView = findViewById(R.id.progress_bar)
        pageSlider = findViewById<View>(R.id.pageSlider) as PageSliderView
        pageSliderCompact = findViewById<PageSliderCompact>(R.id.pageSliderCompact)

        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        delegate.setSupportActionBar(toolBar)

        // Besides showing the toolbars, this schedules the three-second auto-hide on phones.
        setToolbarsVisible(true)

        // The controller is created at most once per instance and only where PDF is supported; an
        // invalid one prompts the user to redownload or keep reading.
        if (pdfController == null && PdfDocument.isPDFSupported()) {
            pdfController = ArticleTheme(item, true)

            if (!pdfController!!.isValid()) {
                val builder = AlertDialog.Builder(this@DocumentReaderActivity)
                builder.setMessage(R.string.redownload_issue)
                builder.setPositiveButton(R.string.redownload, RedownloadClickListener(this@DocumentReaderActivity))
                builder.setNegativeButton(R.string.continue_reading, ContinueReadingClickListener)
                builder.show()
            }
        }

        rightToLeft = item.isRightToLeft

        // setupRenderView runs before loadPages so that renderView exists for the size check in
        // the layout callback.
        setupRenderView()
        loadPages(false)

        getCurrentRenderView()?.requestFocus(View.FOCUS_DOWN)
        setTitle(issueTitle!!)
        updateToolbarLayout()
        if (pageToolbar != null) {
            pageToolbar!!.setDoublePageVisibility(
                    resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT)
        }
        supportActionBar?.setDisplayShowHomeEnabled(false)
        // Cancels the notification whose id is the hash code of this issue's id.
        val mgr = this@DocumentReaderActivity.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        mgr.cancel(item.issueId.hashCode())
    }

    /**
     * After releaseResources the render view is released, its listeners are detached and the
     * reference is dropped; FLAG_SECURE is then cleared from the window.
     */
    override fun onDestroy() {
        releaseResources()

        if (renderView != null) {
            renderView!!.release()
            renderView!!.setOnTouchListener(null)
            renderView!!.setListener(null)
        }
        renderView = null

        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroy()
    }

    /**
     * The top controller gets the first chance; the base class handles the key only when the
     * controller returns false or there is no controller.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return this.currentController?.onKeyDown() ?: false || super.onKeyDown(keyCode, event)
    }

    /**
     * Undoes what onResume registers, so these subscriptions, the tracker and the storage listener
     * never outlive the foreground.
     */
    override fun onPause() {
        eventSubscriptions.clear()
        groupTracker?.stop()
        groupTracker = null
        StorageMonitor.listeners.remove(storageListener)
        pageSlider?.onPause()
        pageSliderCompact?.onPause()

        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        val controller = currentController

        controller?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * eventSubscriptions is cleared again before new ones are added, so a resume without a
     * matching pause does not subscribe twice.
     */
    override fun onResume() {

        super.onResume()

        eventSubscriptions.clear()

        // An inaccessible item that is not already restoring is passed to requestStorageAccess
        // with a runnable that resets, clears, prepares and re-downloads it.
        if (!item.isAccessible()) {
            if (!item.isRestoring()) {
                requestStorageAccess(Runnable {
                    item.resetState()
                    item.clearFiles()
                    item.prepare()
                    item.startDownload(true)
                }, item)
            }
        }

        StorageMonitor.listeners.add(storageListener)

        // Title shows the toolbars, PageSlider opens a pages popup under the event's view, and
        // PageMode flips between single and double page while saving the choice per cid.
        eventSubscriptions.add(EventBus.instance.listen(PageViewEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            if (PageViewEvent.Action.Title === event.action) {
                setToolbarsVisible(true)
            } else if (PageViewEvent.Action.PageSlider === event.action) {
                val context = event.view.context
                val themedContext = ContextThemeWrapper(context, R.style.Theme_Pressreader)
                val popup = PagesPopup(themedContext, PagesPopupListener(this))
                popup.showAsDropDown(event.view)
                popup.bind(PagesModel(item))
            } else if (PageViewEvent.Action.PageMode === event.action) {
                if (isSinglePageActive) {
                    // On tablets the double-page setting is kept opposite to the single-page one;
                    // on phones only the single-page flag is written.
                    userSettings.setSinglePageMode(item.cid, false)

                    if (!AppUtils.isPhone()) {
                        userSettings.setDoublePageMode(item.cid, true)
                    }

                    switchToDoublePage()
                } else {
                    userSettings.setSinglePageMode(item.cid, true)

                    if (!AppUtils.isPhone()) {
                        userSettings.setDoublePageMode(item.cid, false)
                    }

                    switchToSinglePage()
                }
            }

            updateToolbarLayout()
        })

        // Events for other items, or arriving before a render view exists, are ignored. States 4
        // and 2048 run DownloadCompletedTask, 8 reloads the pages with a redraw, 16 and 128 run
        // DownloadStateTask, and any other state is dropped.
        eventSubscriptions.add(DownloadEvent.observe().subscribe { event ->
            if (isFinishing) {
                return@subscribe
            }

            if (event.item !== item || renderView == null) {
                return@subscribe
            }

            when (event.state) {
                4, 2048 -> runOnUiThread(DownloadCompletedTask(this))

                8 -> loadPages(true)

                16, 128 -> runOnUiThread(DownloadStateTask(this, event))

                else -> {
                }
            }
        })

        updateDownloadProgress()

        groupTracker = MyLibraryGroupTracker(this)
        groupTracker?.start(myLibraryGroupProvider.myLibraryGroupItem, myLibraryGroupProvider)

        // An unread item that canBeMarkedAsRead is marked read, and SyncScheduler.lastSyncTime is
        // reset to 0.
        if (!item.isRead()) {
            if (item.canBeMarkedAsRead()) {
                item.setRead(true)
                SyncScheduler.lastSyncTime = 0
            }
        }

        pageSlider?.onResume()
        pageSliderCompact?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("current_issue_id", item.issueId)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun hasDrawerMenu(): Boolean {
        return false
    }

    override fun isReaderScreen(): Boolean {
        return true
    }

    /**
     * Also copies the title onto the page toolbar, which onCreate fills through this override.
     */
    override fun setTitle(title: CharSequence) {
        super.setTitle(title)

        pageToolbar?.setTitle(title.toString())
    }

    /**
     * setupRenderView installs a new instance on each render view it configures.
     */
    inner class PageRenderListener : BaseRenderView.RenderListener {
        /**
         * With the action bar showing, a tap hides the controls in full-screen mode; otherwise it
         * refreshes the display box unless skipRedraw is set, then shows the toolbars.
         */
        override fun onPageTap(page: Page) {
            if (supportActionBar != null && supportActionBar!!.isShowing) {
                requestRenderViewFocus()
            } else {
                if (!userSettings.skipRedraw && renderView != null) {
                    renderView!!.displayBox?.refresh()
                }

                setToolbarsVisible(true)
            }
        }

        override fun onLinkLongTap(link: PageLink?, point: PointF, page: Int) {
        }

        /**
         * Records the page on the activity and on the issue. When pdfController cannot open the
         * page, the toolbars stay up with no auto-hide; otherwise a real page change on a tablet
         * hides them at once, and every other case schedules the three-second hide.
         */
        override fun onPageChanged(page: Page) {
            val isPageChanged = currentPage != page.number
            currentPage = page.number
            page.layout.getIssue()?.setPageNumber(page.number)

            pageToolbar?.updatePageModeButton(!isSinglePageActive)

            if (pdfController != null) {
                if (pdfController!!.openDocument(currentPage) == null) {
                    setToolbarsVisible(true)
                    AppUtils.getMainHandler().removeCallbacks(hideControlsTask)
                } else {
                    if (isPageChanged && !AppUtils.isPhone()) {
                        requestRenderViewFocus()
                    } else {
                        AppUtils.getMainHandler().postDelayed(hideControlsTask, 3000L)
                    }
                }
            }
        }

        override fun onExternalLink(link: Any) {}

        override fun onRenderStarted() {}

        override fun onScaleChanged(scale: Float) {}

        /**
         * Following a link cancels both pending tasks and shows the system bars.
         */
        override fun onLinkTap(link: PageLink) {
            AppUtils.getMainHandler().removeCallbacks(delayedFocusTask)
            AppUtils.getMainHandler().removeCallbacks(hideControlsTask)

            setSystemUiVisible(true)
        }

        override fun onPageDisplayChanged(pageDisplay: PageDisplay, force: Boolean, textLoaded: Boolean,
                                          thumbnail: Boolean, suggestedScroll: Boolean) {
        }
    }

    /**
     * Both kinds only call requestRenderViewFocus, which hides the toolbars in full-screen mode;
     * they differ in the conditions checked first.
     */
    class DelayedControlsTask(val kind: Int, val activity: DocumentReaderActivity) : Runnable {

        override fun run() {
            when (kind) {
                // FOCUS also needs canAutoShowControls and, when pdfController exists, a current
                // page it can open.
                FOCUS -> {
                    if (!activity.isFinishing &&
                            activity.canAutoShowControls &&
                            (activity.pdfController == null ||
                                    activity.pdfController!!.openDocument(activity.currentPage
                                            ) != null) &&
                            activity.isSliderClosed) {
                        activity.requestRenderViewFocus()
                    }
                }

                // HIDE acts only while the action bar is still showing.
                HIDE -> {
                    if (!activity.isFinishing
                            && activity.supportActionBar != null
                            && activity.supportActionBar!!.isShowing && activity.isSliderClosed) {
                        activity.requestRenderViewFocus()
                    }
                }

                else -> throw NullPointerException()
            }
        }

        companion object {

            const val HIDE = 0
            const val FOCUS = 1
        }
    }

    /**
     * Logs layout load failures under the LoadLayout tag before loadPages closes the reader.
     */
    object LayoutErrorHandler : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Logger.instance.error("LoadLayout", e)
        }
    }

    companion object {

        const val NO_PAGE_INDEX = 0

        /**
         * Hides the controls, then looks for the page among the displays of the current render
         * view. If page 7 already shows in the visible spread, nothing moves; otherwise
         * currentPage is set and the page is loaded.
         */
        @JvmStatic
        fun ensurePageVisible(reader: DocumentReaderActivity, page: Int) {
            reader.requestRenderViewFocus()

            var pageIsVisible = false
            reader.getCurrentRenderView()
                    ?.displayBox?.getPageDisplays()?.forEach { pageDisplay ->
                pageDisplay?.mPage?.let {
                    if (it.number == page) {
                        pageIsVisible = true
                        return@forEach
                    }
                }
            }

            if (!pageIsVisible) {
                // The listener is detached while the page is changed
                val listener = reader.renderView?.getListener() ?: null
                reader.renderView?.setListener(null)
                try {
                    reader.currentPage = page
                    val layout = reader.item.layout
                    if (layout != null) {
                        reader.renderView?.setCurrentPage(layout.getPage(reader.currentPage))
                        reader.pageToolbar?.updatePageModeButton(!reader.isSinglePageActive)
                    }
                } finally {
                    // The finally block restores the listener even if setting the page throws.
                    reader.renderView?.setListener(listener)
                }
            }
        }

        /**
         * Jumps to the item's stored currentPageNumber with the extra true flag, then reapplies
         * the render state captured beforehand, so the view keeps that state across the jump.
         */
        @JvmStatic
        fun restoreRenderState(reader: DocumentReaderActivity) {
            var state: BaseRenderView.RenderViewState? = null

            if (reader.renderView != null && reader.renderView!!.hasState()) {
                state = reader.renderView!!.renderViewState
            }

            reader.renderView?.setCurrentPage(reader.item.layout.getPage(reader.item.currentPageNumber), true)

            if (state != null) {
                reader.renderView?.restoreState(state)
            }
        }

        /**
         * Static accessors let callers outside the class read the private isSliderClosed and the
         * item.
         */
        @JvmStatic
        fun isSliderClosed(activity: DocumentReaderActivity) : Boolean{
            return activity.isSliderClosed
        }

        @JvmStatic
        fun getItem(activity: DocumentReaderActivity) : MyLibraryDocumentItem {
            return activity.item
        }
    }
}
