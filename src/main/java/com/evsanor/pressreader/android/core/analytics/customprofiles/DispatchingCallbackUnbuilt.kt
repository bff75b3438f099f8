package com.evsanor.pressreader.android.core.analytics.customprofiles

import app.compose.DeepLinkError
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import com.evsanor.pressreader.android.ui.IssuePagesPresenter
import d20.LoadResult
import app.fragments.ActionThunk
import app.fragments.ReaderController
import java.io.File
import java.util.ArrayList
import java.util.Locale
import java.util.Random
import n50.TextSearch
import org.json.JSONObject
import publications.ui.ReaderToolbar
import app.books2.PageResult
import app.article.ui.AccountStatus
import app.colorspace.ColorSpaceMath
import app.colorspace.CurveParameters
import app.ui2.ResultItem
import issueaccess.PageList
import app.di5.AppContainer

// Branches and methods of DispatchingCallback that no code in this part of the program constructs, kept verbatim. Kinds: 0, 1, 6, 7, 8, 9, 10, 12, 16, 19, 20, 21, 22, 25; the two-argument apply's else; onItemSelected, subscribe, onDeepLinkData, onFinished, evaluate.

            else -> (target as (Any?, Any?) -> Any?).invoke(p0, p1) as ResultItem?
            0 -> (target as (Any?) -> Any?).invoke(p0)
            1 -> {
                val renderer = target as BaseRenderView.TileRenderer
                val tile = p0 as BaseRenderView.Tile?
                if (tile != null && renderer.isTileVisible(tile, renderer.visibleArea)) {
                    val documentSource = renderer.view.documentSource
                    // Rendering goes ahead only for the latest requested tile, and only when it is
                    // neither the last rendered tile nor the one in progress.
                    if (documentSource != null && documentSource.getDocument(tile.page, true) != null &&
                        tile != renderer.lastRenderedTile && tile != renderer.renderingTile &&
                        tile == renderer.requestedTile
                    ) {
                        // Lowers the calling thread to Thread.MIN_PRIORITY; it is never restored
                        // here.
                        Thread.currentThread().priority = 1
                        renderer.renderingTile = tile
                        val document = renderer.view.documentSource.getDocument(tile.page, true)
                        val pageWidth = (document.getWidth(tile.page) * tile.scale).toInt()
                        val pageHeight = (document.getHeight(tile.page) * tile.scale).toInt()
                        val width = renderer.view.width
                        val height = renderer.view.height
                        // The shared tile bitmap is sized to the view, rounded up to whole 256px tiles.
                        val bitmap: Bitmap? = run tileBitmap@{
                            if (width > 0 && height > 0) {
                                // Each side is rounded up to whole 256px tiles plus one spare
                                // tile, e.g. a height of 1000 gives ceil(3.9) + 1 = 5 tiles, so
                                // 1280px.
                                val bitmapHeight = (Math.ceil((height / 256.0f).toDouble()) + 1.0).toInt() * 256
                                val bitmapWidth = (Math.ceil((width / 256.0f).toDouble()) + 1.0).toInt() * 256
                                val current = renderer.tileBitmap
                                // The buffer is reallocated when it is missing or recycled, or
                                // when its width or height differs from the target.
                                if (current == null || current.isRecycled ||
                                    renderer.tileBitmap.width != bitmapWidth || renderer.tileBitmap.height != bitmapHeight
                                ) {
                                    try {
                                        renderer.tileBitmap =
                                            Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
                                        // -1 is opaque white in ARGB.
                                        Canvas(renderer.tileBitmap).drawColor(-1)
                                    } catch (e: OutOfMemoryError) {
                                        Logger.report(e)
                                        // A failed allocation yields no buffer; renderingTile is
                                        // still cleared below, so later requests are not blocked.
                                        return@tileBitmap null
                                    } catch (e: Exception) {
                                        Logger.report(e)
                                        return@tileBitmap null
                                    }
                                }
                                return@tileBitmap renderer.tileBitmap
                            }
                            null
                        }
                        if (bitmap != null) {
                            // A newer tile may have been requested while the buffer was allocated;
                            // if so, the buffer is recycled without rendering.
                            if (tile == renderer.requestedTile) {
                                val rendered = run render@{
                                    // The document is fetched again under the renderer lock and
                                    // checked for release, because it can change after the earlier
                                    // check.
                                    synchronized(renderer) {
                                        val pageDocument = renderer.view.documentSource.getDocument(tile.page, true)
                                        if (pageDocument != null && !pageDocument.isReleased) {
                                            // The copy is taken before the tile canvas is cleared,
                                            // so the overlay starts with the buffer's earlier
                                            // pixels.
                                            val overlay = bitmap.copy(bitmap.config, true)
                                            val overlayCanvas = Canvas(overlay)
                                            val tileCanvas = Canvas(bitmap)
                                            tileCanvas.drawColor(-1)
                                            val sliceRect = tile.bounds
                                            // Cached tiles are stored per page, keyed by zoom and slice bounds.
                                            val cacheDir = BaseRenderView.getTileCacheDir(renderer.view)
                                            val pageDir = File(cacheDir, tile.page.toString())
                                            val tileFile = File(
                                                pageDir,
                                                String.format(Locale.US, "tile-%.0f-%s", tile.scale * 100.0f, tile.bounds)
                                            )
                                            if (tileFile.exists() && tileFile.length() > 0L) {
                                                try {
                                                    val options = BitmapFactory.Options()
                                                    // A cached tile is returned at once without
                                                    // redrawing the watermark; the saved file already
                                                    // contains it, because saveTile runs after the
                                                    // overlay is drawn.
                                                    options.inPreferredConfig = Bitmap.Config.RGB_565
                                                    val cached = BitmapFactory.decodeFile(tileFile.absolutePath, options)
                                                    if (cached != null) {
                                                        tileCanvas.drawBitmap(cached, 0.0f, 0.0f, null)
                                                        return@render true
                                                    }
                                                } catch (e: Throwable) {
                                                    Logger.report(e)
                                                }
                                            }
                                            var drawn = false
                                            var slowRender = false
                                            try {
                                                val startTime = System.currentTimeMillis()
                                                val page = tile.page
                                                val left = sliceRect.left
                                                val top = sliceRect.top
                                                val sliceWidth = sliceRect.width()
                                                val sliceHeight = sliceRect.height()
                                                val scale = tile.scale
                                                drawn = pageDocument.renderPageSliceToBitmapWithBackground(
                                                    bitmap, page, left, top, sliceWidth, sliceHeight, scale, scale,
                                                    renderer.view.pageBackground
                                                )
                                                // Only a successful render that took more than 1000
                                                // ms is written to the disk cache.
                                                slowRender = System.currentTimeMillis() - startTime > 1000L
                                                if (drawn && AppContainer.getInstance().appConfiguration.readingSettings.isAddWatermark) {
                                                    val service = AppContainer.getInstance().coreServiceManager
                                                        .findServiceByName(renderer.view.pageSet.issue.getNewspaper().serviceName)
                                                    val watermark = renderer.view.watermarkFormatter.format(service)
                                                    // Draws the watermark text with a random jitter in every 512px cell.
                                                    var column = 0
                                                    // With a 1536px wide bitmap this gives 1536 / 512 +
                                                    // 1 = 4 columns.
                                                    while (column < bitmap.width / 512 + 1) {
                                                        var row = 0
                                                        while (row < bitmap.height / 512 + 1) {
                                                            val random = Random()
                                                            var rowOffset = 50
                                                            // Column 0 gets an x jitter of 0..49px; later
                                                            // columns get -50..49px around column * 512, so text
                                                            // may start left of its cell.
                                                            val x = (random.nextInt(50 + (if (column == 0) 0 else 50)) -
                                                                (if (column == 0) 0 else 50) + column * 512).toFloat()
                                                            val y = renderer.view.watermarkPaint.textSize + row * 512
                                                            // The y jitter uses the same rule: 0..49px in row 0,
                                                            // and -50..49px from the baseline in later rows.
                                                            val nextInt = Random().nextInt(50 + (if (row == 0) 0 else 50))
                                                            if (row == 0) {
                                                                rowOffset = 0
                                                            }
                                                            overlayCanvas.drawText(
                                                                watermark, x, y + (nextInt - rowOffset),
                                                                renderer.view.watermarkPaint
                                                            )
                                                            row++
                                                        }
                                                        column++
                                                    }
                                                    tileCanvas.drawBitmap(overlay, 0.0f, 0.0f, renderer.view.overlayPaint)
                                                }
                                            } catch (e: Exception) {
                                                Logger.report(e)
                                                // A render exception skips the disk cache and
                                                // cropping.
                                                return@render false
                                            }
                                            // Only slow renders are worth caching on disk.
                                            if (drawn && slowRender) {
                                                try {
                                                    BaseRenderView.saveTile(renderer.view, bitmap, tileFile)
                                                } catch (e: Throwable) {
                                                    Logger.report(e)
                                                }
                                            }
                                            return@render drawn
                                        }
                                    }
                                    false
                                }
                                if (rendered) {
                                    var anyCropped = false
                                    if (tile.parts.size > 0) {
                                        for (part in tile.parts as ArrayList<BaseRenderView.TilePart>) {
                                            val bounds = part.bounds
                                            if (Rect.intersects(tile.bounds, bounds)) {
                                                // Only parts whose bounds overlap the tile are
                                                // cropped; anyCropped records whether at least one
                                                // crop returned a bitmap.
                                                val cropped = BaseRenderView.TileRenderer.cropTile(
                                                    part, bitmap, tile.bounds, pageWidth, pageHeight
                                                )
                                                part.bitmap = cropped
                                                anyCropped = anyCropped or (cropped != null)
                                            }
                                        }
                                    }
                                    // This recycles the shared renderer.tileBitmap, so the next
                                    // call always allocates a new one through the isRecycled
                                    // check.
                                    bitmap.recycle()
                                    // lastRenderedTile is set only when a part was cropped and the
                                    // tile is still visible, not cancelled and has a callback.
                                    // Otherwise the guard above lets the same tile be rendered
                                    // again.
                                    if (anyCropped && renderer.callback != null &&
                                        renderer.isTileVisible(tile, renderer.visibleArea) && !tile.isCancelled()
                                    ) {
                                        renderer.lastRenderedTile = tile
                                    }
                                }
                            } else {
                                bitmap.recycle()
                            }
                        }
                        // Cleared after every attempt, successful or not.
                        renderer.renderingTile = null
                        renderer.view.postInvalidate()
                    }
                }
            }
            9 -> (target as (Any?) -> Any?).invoke(p0)
            10 -> (target as (Any?) -> Any?).invoke(p0)
            12 -> {
                val e = p0 as Throwable?
                val newspaperView = target as NewspaperView
                val log = Logger.tree
                log.tag(newspaperView.logTag)
                log.error(e)
            }
            16 -> (target as (Any?) -> Any?).invoke(p0)
            19 -> (target as (Any?) -> Any?).invoke(p0)
            20 -> (target as (Any?) -> Any?).invoke(p0)
            22 -> (target as (Any?) -> Any?).invoke(p0)
            25 -> (target as MutableLiveData).l(p0 as AccountStatus.Change?)
            6 -> (target as (Any?) -> Any?).invoke(p0) as io.reactivex.SingleSource<*>?
            7 -> (target as (Any?) -> Any?).invoke(p0) as PageResult?
            21 -> (target as (Any?) -> Any?).invoke(p0) as LoadResult?
            8 -> (target as (Any?) -> Any?).invoke(p0) as Boolean
    override fun onItemSelected(i: Int) {
        val toolbar = target as ReaderToolbar
        toolbar.optionsPopup?.dismiss()
        toolbar.menuButton?.let {
            toolbar.updateButton(it)
        }
    }

    override fun subscribe(emitter: io.reactivex.SingleEmitter<Any?>) {
        val presenter = target as IssuePagesPresenter
        val issueInfo = presenter.state.issueInfo
        val service = issueInfo.service
        // A missing or local service gives an empty page list, and the repository is not called.
        val pages = if (service == null || service.isLocalService) {
            PageList(ArrayList())
        } else {
            val currentInfo = presenter.state.issueInfo
            presenter.repository.loadPages(
                issueInfo.cid,
                currentInfo.schedule.date,
                currentInfo.service
            ).getPages()
        }
        emitter.onSuccess(pages)
    }

    fun onDeepLinkData(json: JSONObject?, error: DeepLinkError?) {
        val activity = this.target as MainActivity
        activity.intent.data = null
        // The pending timeout is removed, so it cannot fire once deep link data has arrived.
        activity.deepLinkTimeout?.let { activity.mainHandler.removeCallbacks(it) }

        if (error != null) {
            val log = Logger.tree
            log.tag("DeepLink")
            log.warn("Branch error: " + error.message)
        } else {
            val log = Logger.tree
            log.tag("DeepLink")
            log.debug("Branch provided: $json")
        }
        var str: String? = null
        if (json != null) {
            val branchPref = activity.getSharedPreferences("BranchAnalytics", Context.MODE_PRIVATE)
            // Keys are checked in this order, and the first one present wins. Every key except
            // "+non_branch_link" also sets ForceUpdatingIds.
            if (json.has("+non_branch_link")) {
                str = json.optString("+non_branch_link")
            } else if (json.has("pr_link")) {
                branchPref.edit().putBoolean("ForceUpdatingIds", true).apply()
                str = json.optString("pr_link")
            } else if (json.has("\$deeplink_path")) {
                branchPref.edit().putBoolean("ForceUpdatingIds", true).apply()
                str = json.optString("\$deeplink_path")
            } else if (json.has("\$canonical_url")) {
                branchPref.edit().putBoolean("ForceUpdatingIds", true).apply()
                str = json.optString("\$canonical_url")
            } else if (json.has("~referring_link")) {
                branchPref.edit().putBoolean("ForceUpdatingIds", true).apply()
                str = json.optString("~referring_link")
            }
            // A missing or empty link leaves any earlier deepLinkUri in place.
            if (str != null && str.isNotEmpty()) {
                try {
                    // Records that an earlier deep link is being overwritten.
                    if (activity.deepLinkUri != null) {
                        activity.deepLinkReplaced = true
                    }
                    // A value without "://" is treated as a path, e.g. "a/b" becomes
                    // "<scheme>://<deeplink_host>/a/b".
                    activity.deepLinkUri = if (TextSearch.containsText(str, "://", false)) {
                        Uri.parse(str)
                    } else Uri.parse(
                        activity.getString(R.string.scheme) + "://" + activity.getString(R.string.deeplink_host) + '/' + str
                    )
                } catch (e: Exception) {
                    val log = Logger.tree
                    log.tag("DeepLink")
                    log.error(e)
                }
            }
        }
        // With no services yet, the link is not opened; startup continues only if it was waiting
        // for the deep link. Otherwise the current deepLinkUri, which may be null, is opened.
        if (AppContainer.getInstance().coreServiceManager.getServices().isEmpty()) {
            if (activity.awaitingDeepLink) {
                activity.awaitingDeepLink = false
                activity.continueStartup()
            }
        } else ActionThunk(1, activity).let { activity.openDeepLink(activity.deepLinkUri, it) }
    }

    override fun onFinished() {
        (target as ReaderController).refresh()
    }

    override fun evaluate(d1: Double): Double {
        return ColorSpaceMath.applyCurve(target as CurveParameters, d1)
    }
