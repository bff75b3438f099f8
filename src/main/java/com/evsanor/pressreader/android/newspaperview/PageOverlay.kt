/*
 * Holds the state of one newspaper page: the page data, its decoded bitmap, tap regions built from
 * the page's blocks, articles and links, and a queue of article bubbles. setPage clears the
 * previous state and records the new page. buildRegions and buildImageQueue then derive regions
 * and bubbles from pageData, and drawItems draws a collection of them with alpha from a shared set
 * of animators, skipping whatever isVisible hides. drawMenuButton paints a corner menu and records
 * its tap area in menuBounds. clear cancels the task, recycles the bitmap and drops the derived
 * lists, so they are built again for the next page. Subclasses supply the activity, the readiness
 * check and the overlay drawing.
 */
package com.evsanor.pressreader.android.newspaperview

import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

import app.article.Page
import app.article.LayoutRect
import app.article.PageMedia

import app.callbacks6.CommentBubble
import app.di5.AppContainer
import app.imageloader.PageBitmaps
import app.ui2.NetworkUtils
import app.text.util.DeviceInfo
import app.theme.ArticleTheme
import app.ui.callbacks.TimeoutActivity

import com.evsanor.pressreader.android.R

import java.lang.ref.WeakReference
import java.util.AbstractCollection
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit

abstract class PageOverlay() {
    /**
     * Current page, null after clear; drawing and region building return early while it is null,
     * and needsReload reports true.
     */
    @JvmField var pageData: Page? = null
    /**
     * Built lazily by buildRegions and kept until clear: null means not yet built, and an empty
     * list means built with nothing to show.
     */
    @JvmField var regions: ArrayList<Overlay>? = null
    /**
     * Filled by buildImageQueue; a concurrent queue, so other threads can read it while it is
     * being filled.
     */
    @JvmField var bubbles: ConcurrentLinkedQueue<ArticleBubble>? = null
    /**
     * Cancelled and dropped by clear.
     */
    var task: kotlinx.coroutines.Job? = null
    /**
     * Volatile, so a bitmap set on one thread is seen on another without locking; clear recycles
     * it before nulling it.
     */
    @Volatile @JvmField var bitmap: Bitmap? = null
    @Volatile @JvmField var bitmapScale: Float = 1.0f

    /**
     * True only when setPage found the page's service and it reports offline; needsReload then
     * checks the theme for this page.
     */
    var hasOverlay: Boolean = false
    /**
     * Tap area of the corner menu, rewritten by each drawMenuButton call while the menu is
     * enabled.
     */
    val menuBounds: RectF
    val menuIcon: Drawable
    val menuBitmap: Bitmap
    val menuBitmapFlipped: Bitmap
    /**
     * Taken from readingSettings.addCornerPageMenu; when false, drawMenuButton draws nothing and
     * menuBounds is not updated.
     */
    val menuEnabled: Boolean
    @JvmField val items: java.util.ArrayList<RectF> = java.util.ArrayList()
    /**
     * drawItems passes true for the selected flag when drawing this item; clear resets it.
     */
    @JvmField var selected: Overlay? = null
    /** The page's search-hit rectangles, built by BaseRenderView.drawSearchHighlights. */
    @JvmField var searchCache: SearchHighlightCache? = null

    init {
        val appContainer = AppContainer.getInstance()
        val resources = appContainer.appContext.resources
        val configuration = appContainer.appConfiguration

        menuEnabled = configuration.readingSettings.addCornerPageMenu

        val highlightColor = resources.getColor(R.color.colorOnSecondary)
        menuBounds = RectF()
        menuIcon = resources.getDrawable(R.drawable.ic_more_vert_24dp)
        val paint = Paint()
        paint.setAntiAlias(true)
        paint.setColor(highlightColor)
        // setAlpha comes after setColor because setColor also sets alpha; in the other order the
        // color's own alpha would win.
        paint.setAlpha(60)
        // A TOUCH_SIZE square holding a right triangle at (0,0), (0,TOUCH_SIZE) and
        // (TOUCH_SIZE,0), which fills the top-left corner.
        menuBitmap = Bitmap.createBitmap(TOUCH_SIZE, TOUCH_SIZE, Bitmap.Config.ARGB_8888)
        val path = Path()
        path.moveTo(0f, 0f)
        path.lineTo(0f, TOUCH_SIZE.toFloat())
        path.lineTo(TOUCH_SIZE.toFloat(), 0f)
        Canvas(menuBitmap).drawPath(path, paint)
        val m = Matrix()
        m.postRotate(90.0f)
        // The 90 degree rotation moves the triangle to the top-right corner, which drawMenuButton
        // uses when reverse is set.
        menuBitmapFlipped = Bitmap.createBitmap(menuBitmap, 0, 0, menuBitmap.getWidth(), menuBitmap.getHeight(), m, true)
    }

    abstract fun source(): TimeoutActivity?

    abstract fun setCallback(renderView: BaseRenderView.TileSet)

    /**
     * Only articles with a positive tileZoom and a headline whose first child is present get a
     * bubble. All articles are skipped when the issue hides comments or article bubbles are off in
     * configuration.
     */
    fun buildImageQueue() {
        val queue = ConcurrentLinkedQueue<ArticleBubble>()
        // The queue is set before the early returns, so bubbles is empty rather than null when
        // bubbles are off.
        this.bubbles = queue
        val pageData = this.pageData ?: return
        if (pageData.issue?.issue?.hideComments == true) {
            return
        }
        if (AppContainer.getInstance().appConfiguration.readerConfiguration.articleBubblesEnabled) {
            val expunges = pageData.expunges
            if (expunges != null && expunges.size > 0) {
                for (expunge in expunges) {
                    val headline = expunge.getHeadline(false)
                    if (expunge.tileZoom > 0 && !(headline == null || headline.children == null || headline.children.isEmpty() || headline.children[0] == null)) {
                        queue.add(ArticleBubble(expunge))
                    }
                }
            }
        }
    }

    /**
     * Runs once per page: regions is assigned before the empty-page return, so later calls do
     * nothing until clear nulls it. Regions are added in order: blocks, then article layouts,
     * previous and next links and headline parts, then page links.
     */
    fun buildRegions() {
        val pageData = this.pageData
        if (regions == null && pageData != null) {
            // Phone, e-mail and URL blocks are skipped while links are restricted or disabled
            val filterLinks =
                AppContainer.getInstance().serviceReachability.isRestricted()
                        || !AppContainer.getInstance().appConfiguration.readerConfiguration.linksEnabled
            val regions = ArrayList<Overlay>()
            this.regions = regions
            val expunges = pageData.expunges
            val blocks = pageData.blocks
            // A page with no articles, blocks or links keeps the empty list.
            if ((expunges == null || expunges.size <= 0) && ((blocks == null || blocks.size <= 0) && (pageData.links == null || pageData.links!!.size <= 0))) {
                return
            }
            if (blocks != null && blocks.size > 0) {
                for (block in blocks) {
                    if (filterLinks &&
                        (block.type.equals("Phone", ignoreCase = true) ||
                                block.type.equals("Email", ignoreCase = true) ||
                                block.type.equals("Url", ignoreCase = true))
                    ) {
                        continue
                    }
                    if (block.type.equals("Phone", ignoreCase = true)) {
                        val appContext = AppContainer.getInstance().appContext
                        // Phone blocks appear only on devices that report telephony; a failing
                        // check is logged and treated as no telephony.
                        var telephonySupport = false
                        try {
                            telephonySupport =
                                appContext.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
                        } catch (e: Exception) {
                            logging.Logger.e(e)
                        }

                        if (!telephonySupport) continue
                    }
                    // Each block kept past the filters must have a non-null rects list.
                    val rects = block.rects!!
                    if (rects.size > 0) {
                        // Rects on the same line are merged into one highlight
                        var carrot: Rect? = null
                        for (it1 in rects) {
                            val current = carrot
                            if (current == null) {
                                carrot = it1.toRect()
                                continue
                            }
                            // A rect whose bottom edge equals the running rect's bottom joins it
                            // horizontally. For example, take a running rect from x 10 to 60 with
                            // bottom 120 and a next rect with left 70, width 40, top 100, height
                            // 20: 100 + 20 = 120, so the run widens to 10..110. A next rect with
                            // top 130 and height 20 ends at 150, so the run is added and a new one
                            // starts.
                            if (current.bottom == it1.top + it1.height) {
                                current.right = Math.max(current.right, it1.left + it1.width)
                                current.left = Math.min(current.left, it1.left)
                                continue
                            }
                            // TYPE_SYNC (1) marks blocks, layouts and previous or next links,
                            // kind 0 marks headline parts, and TYPE_ARTICLE (3) marks links.
                            // isVisible and drawItems treat these kinds differently.
                            regions.add(HighlightOverlay(RectF(current), HighlightOverlay.TYPE_SYNC, block))
                            carrot = it1.toRect()
                        }
                        // The last run is added here, since the loop adds a run only when a new
                        // line begins.
                        if (carrot != null) {
                            regions.add(HighlightOverlay(RectF(carrot), HighlightOverlay.TYPE_SYNC, block))
                        }
                    }
                }
            }

            if (expunges != null) {
                for (expunge in expunges) {
                    val layout = expunge.layout
                    if (layout != null && layout.layout != null) {
                        // Article layout rects are taken at scale 1.0, in the same unscaled page
                        // space as the block rects.
                        regions.add(HighlightOverlay(layout.layout.toScaledRectF(1.0f), HighlightOverlay.TYPE_SYNC, layout))
                    }
                    val p = expunge.previousLink
                    if (p != null && p.layout != null) {
                        regions.add(
                            HighlightOverlay(
                                p.layout.toScaledRectF(1.0f),
                                HighlightOverlay.TYPE_SYNC,
                                p
                            )
                        )
                    }
                    val n = expunge.nextLink
                    if (n != null && n.layout != null) {
                        regions.add(
                            HighlightOverlay(
                                n.layout.toScaledRectF(1.0f),
                                HighlightOverlay.TYPE_SYNC,
                                n
                            )
                        )
                    }
                    val headline = expunge.getHeadline(false)
                    if (headline != null) {
                        val blocks1 = headline.children
                        if (blocks1 != null && blocks1.size > 0) {
                            for (block1 in blocks1) {
                                // Each headline child becomes its own kind 0 region, which
                                // isVisible can hide.
                                regions.add(HighlightOverlay(RectF((block1 as LayoutRect).toRect()), 0, expunge))
                            }
                        }
                    }
                }
            }
            // Links are added only when a connection exists at build time. Since regions are built
            // once, a page built offline has no link regions until it is cleared and built again.
            if (NetworkUtils.isConnected()) {
                val links = pageData.links
                if (links != null) {
                    for (link in links) {
                        regions.add(
                            HighlightOverlay(
                                RectF((link as PageMedia).layoutRect.toRect()),
                                HighlightOverlay.TYPE_ARTICLE,
                                link
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Draws each visible item that overlaps the canvas, at the given scale and pan; every element
     * must be an Overlay. When hits is given it is cleared first, even if nothing is drawn, and
     * then collects the rect each draw returns.
     */
    fun drawItems(
        items: AbstractCollection<*>?,
        canvas: Canvas,
        selectedX: Float,
        selectedY: Float,
        selectedScale: Float,
        time: Float,
        hits: ArrayList<RectF>?
    ) {
        hits?.clear()
        if (items == null || items.isEmpty()) {
            return
        }
        val pageData = this.pageData ?: return
        val clip = pageData.bounds
        // Screen position of the page's top-left corner: the page bounds scaled, plus the pan
        // offset.
        val leftOffset = clip.left * selectedScale + selectedX
        val topOffset = clip.top * selectedScale + selectedY
        val regionBounds = RectF(0.0f, 0.0f, canvas.width.toFloat(), canvas.height.toFloat())
        // Moves the canvas rect into scaled page space. For example, a canvas 1080 wide, clip.left
        // 0, scale 2 and selectedX -500 give leftOffset -500, so the visible band runs from 500 to
        // 1580.
        regionBounds.offset(-leftOffset, -topOffset)
        var anim = 0
        for (item in items) {
            item as Overlay
            if (!isVisible(source(), item)) continue
            if (item.intersects(regionBounds, selectedScale)) {
                var animationID = 0
                if (item is HighlightOverlay) {
                    if (item.kind != HighlightOverlay.TYPE_SYNC && item.kind != HighlightOverlay.TYPE_ARTICLE) {
                        // With five animators, items 0 to 4 share animator 0, items 5 to 9 share
                        // animator 1, and so on, wrapping to 0 at item 25. TYPE_SYNC and
                        // TYPE_ARTICLE always use animator 0.
                        animationID = anim / animators.size % animators.size
                        anim++
                    }
                }
                // Animators run from 0 to 60, so dividing by 60 gives an alpha from 0 to 1.
                val alpha = (animators[animationID].animatedValue as Int).toFloat() * 1.0f / 60.0f
                val rectFHit = item.draw(
                    canvas,
                    leftOffset,
                    topOffset,
                    selectedScale,
                    time,
                    item == selected,
                    alpha
                )
                if (hits != null && rectFHit != null) {
                    hits.add(rectFHit)
                }
            }
        }
    }

    /**
     * With reverse set, the icon and corner bitmap sit at the right edge, found by adding scaledH
     * to selectedX; otherwise they start at selectedX. The icon is inset by ICON_MARGIN from the
     * corner.
     */
    fun drawMenuButton(
        canvas: Canvas,
        selectedX: Float,
        selectedY: Float,
        scaledW: Int,
        scaledH: Int,
        reverse: Boolean
    ) {
        if (menuEnabled) {
            val ix: Int = selectedX.toInt()
            val x: Int = if (reverse) {
                ix + scaledH - ICON_SIZE - ICON_MARGIN
            } else {
                ix + ICON_MARGIN
            }
            val y: Int = selectedY.toInt() + ICON_MARGIN
            menuIcon.setBounds(x, y, x + ICON_SIZE, y + ICON_SIZE)
            menuIcon.draw(canvas)
            val bitmap = if (reverse) menuBitmapFlipped else menuBitmap
            bitmap?.let {
                canvas.drawBitmap(
                    it,
                    (if (reverse) scaledH + selectedX - it.width else selectedX),
                    selectedY,
                    null
                )
                val rx = (if (reverse) scaledH + selectedX - it.width else selectedX).toInt()
                val bitmap1 = it
                // menuBounds covers the whole TOUCH_SIZE corner bitmap, which is larger than the
                // icon itself.
                menuBounds.set(
                    rx.toFloat(),
                    selectedY,
                    (rx + bitmap1.width).toFloat(),
                    (selectedY + bitmap1.height)
                )
            }
        }
    }

    abstract fun isReady(): Boolean

    /** Whether some page image is there to draw (the render view's pages answer it as isReady). */
    fun hasImage(): Boolean = isReady()

    /**
     * Decodes the layers of page i from the issue's pages directory, so it needs a page with an
     * issue. A first layer not already RGB_565 is converted by drawing it onto a new RGB_565
     * bitmap and recycling the original.
     */
    fun loadBitmap(i: Int): Bitmap? {
        val bitmaps: Array<Bitmap?>? = PageBitmaps.decodeLayers(
            pageData!!.issue.issue!!.pagesDir,
            i
        )
        if (bitmaps != null && bitmaps.isNotEmpty()) {
            try {
                var first = bitmaps[0]
                if (first != null && first.getConfig() !== Bitmap.Config.RGB_565) {
                    val converted =
                        Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.RGB_565)
                    val c = Canvas(converted)
                    val p = Paint()
                    p.setColor(Color.BLACK)
                    c.drawBitmap(first, 0.0f, 0.0f, p)
                    first.recycle()
                    first = converted
                    bitmaps[0] = first
                }
                val firstQ = bitmaps[0]
                val second = bitmaps[1]
                // With both layers present the second is drawn over the first, scaled to the
                // first's width: layers 2000 and 1000 px wide give scale 2. The second is then
                // recycled and its slot nulled.
                if (firstQ != null && second != null) {
                    val c = Canvas(firstQ)
                    val m = Matrix()
                    if (firstQ.getWidth() != second.getWidth()) {
                        val s = firstQ.getWidth() / second.getWidth().toFloat()
                        m.postScale(s, s)
                    }
                    c.drawBitmap(second, m, Paint())
                    second.recycle()
                    bitmaps[1] = null
                } else if (second != null && second.getConfig() !== Bitmap.Config.RGB_565) {
                    val converted =
                        Bitmap.createBitmap(second.getWidth(), second.getHeight(), Bitmap.Config.RGB_565)
                    val c = Canvas(converted)
                    val p = Paint()
                    p.setColor(Color.BLACK)
                    c.drawBitmap(second, 0.0f, 0.0f, p)
                    second.recycle()
                    bitmaps[1] = converted
                }
            } catch (e: OutOfMemoryError) {
                logging.Logger.e(e)
            }

            return bitmaps[0]
        }
        return null
    }

    /**
     * A reload is needed with no page, when not ready, or when the page has an overlay and a given
     * theme lacks this page's index.
     */
    fun needsReload(theme: ArticleTheme?): Boolean =
        pageData == null || !isReady() || (hasOverlay && theme != null && !theme.containsPage(pageData!!.index))

    /**
     * Cancels the task, recycles the bitmap and empties then drops regions and bubbles; with
     * regions null, buildRegions builds again for the next page. hasOverlay is left alone here,
     * and setPage sets it.
     */
    open fun clear() {
        task?.let {
            it.cancel()
        }
        task = null
        selected = null
        searchCache = null

        bitmap?.let { it ->
            it.recycle()
            bitmap = null
        }

        regions?.let {
            it.clear()
            regions = null
        }

        bubbles?.let {
            it.clear()
            bubbles = null
        }

        pageData = null
    }

    open fun setPage(page: Page?) {
        // The same page with a loaded bitmap is kept as it is; the same page without a bitmap is
        // cleared and set again.
        if (this.pageData === page && this.bitmap != null) {
            return
        }
        clear()
        pageData = page
        if (page?.issue?.issue != null) {
            val service =
                AppContainer.getInstance().coreServiceManager.findServiceByName(page.issue?.issue?.serviceName)
            // A missing service, or one whose offline flag is not true, gives false.
            hasOverlay = service?.offline == true
        } else {
            hasOverlay = false
        }
    }

    abstract fun drawOverlay(canvas: Canvas, translationX: Float, translationY: Float, scale: Float, time:Boolean)


    /**
     * Polls every 100 ms on the computation scheduler, starting at once, with ticks handled on the
     * main thread. RefreshMapper filters the ticks using this overlay and the weak reference. The
     * first tick that passes goes to RefreshConsumer and ends the polling, and the returned
     * Disposable stops it sooner.
     */
    fun subscribeRefresh(reference: WeakReference<*>): io.reactivex.disposables.Disposable {
        val unit = TimeUnit.MILLISECONDS
        val scheduler = io.reactivex.schedulers.Schedulers.computation()
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(unit, "unit is null")
        io.reactivex.internal.functions.ObjectHelper.requireNonNull(scheduler, "scheduler is null")
        // Math.max keeps both values at zero or above: 0 ms before the first tick and a 100 ms
        // period.
        val p0 =
            io.reactivex.Observable.interval(
                Math.max(
                    0L,
                    0L
                ), Math.max(
                    0L,
                    100L
                ), unit, scheduler
            ).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

        val mapped = p0.filter(RefreshMapper(this, reference))
        val promise = mapped.firstElement()

        val observer = promise.subscribe(RefreshConsumer(reference), io.reactivex.internal.functions.Functions.ERROR_CONSUMER)
        return observer
    }

    companion object {
        /**
         * Shared by every PageOverlay; each runs an int from 0 to 60, which drawItems reads as
         * alpha.
         */
        val animators: Array<ValueAnimator> = arrayOf(
            ValueAnimator.ofInt(0, 60),
            ValueAnimator.ofInt(0, 60),
            ValueAnimator.ofInt(0, 60),
            ValueAnimator.ofInt(0, 60),
            ValueAnimator.ofInt(0, 60)
        )

        val ICON_SIZE = DeviceInfo.dpToPx(24)
        /**
         * The corner touch square is 2.1 icon widths, truncated: a 48 px icon gives 100 px.
         */
        val TOUCH_SIZE = (2.1 * ICON_SIZE).toInt()
        val ICON_MARGIN = DeviceInfo.dpToPx(2)

        /**
         * With highlightsAlwaysVisible set, everything is visible and the activity is not read.
         * Otherwise, a null activity throws NullPointerException, which is caught and logged, and
         * the overlay is reported hidden.
         */
        @JvmStatic
        fun isVisible(activity: TimeoutActivity?, overlay:Overlay?): Boolean {

            try {
                if (!AppContainer.getInstance().userSettings.highlightsAlwaysVisible
                    && !activity!!.overlayOptions.showsAllOverlays()) {
                    // Comment bubbles and kind 0 highlights are hidden in this state
                    if (overlay !is CommentBubble) {
                        if (overlay !is HighlightOverlay) {
                            return true
                        }
                        if (overlay.kind != 0) {
                            return true
                        }
                    }
                    return false
                }
                return true
            } catch (e: NullPointerException){
                logging.Logger.e(e)
                return false
            }
        }

    }
}
