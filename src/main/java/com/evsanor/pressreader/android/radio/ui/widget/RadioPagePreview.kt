/*
 * Shows one page of an issue behind the radio player and darkens all of it except the current
 * article's area. setArticle picks an image source when the page changes, and for two of its
 * sources the image task calls updateFog once the image is in place. updateFog sizes a fog bitmap
 * to the page's scaled bounds, cuts a rounded rectangle for the article out of a translucent black
 * tint, and animates from the previous rectangle to the new one. Both methods stop early while
 * issue is null.
 */
package com.evsanor.pressreader.android.radio.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.graphics.CanvasClipper
import app.graphics.FogRevealEvaluator
import app.imageloader.ImageLoaderManager
import app.imageloader.ImageRenderTask
import app.imageloader.ImageSizes
import app.imageloader.PageBitmaps
import app.imageloader.RadioImageTask
import app.issue.model.ArticleInfo
import app.issue.model.IssueIndex
import app.library.LibraryItem
import app.theme.ArticleTheme
import app.ui.callbacks.DeferredAction
import app.ui2.NetworkUtils
import com.evsanor.pressreader.android.R
import java.util.Locale
import kotlin.math.ceil

/**
 * [RadioPagePreview] maintains an [ImageView] with page previews
 */
open class RadioPagePreview(context: Context) : FrameLayout(context, null) {
    var pagePreview: ImageView
    var pagePreviewFog: ImageView

    var pdfRenderer: ArticleTheme? = null
    var fogBitmap: Bitmap? = null
    var issue: IssueIndex? = null
    var document: LibraryItem? = null
    /**
     * -1 means no page has been shown yet; setArticle acts only when the article's page number
     * differs from this value.
     */
    var pageIndex = -1
    /**
     * Article area of the last fog, in fog-bitmap pixels. updateFog animates from it, and a null
     * value makes the next fog appear without animation.
     */
    var clipRect: RectF? = null
    var fogAnimator: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.radio_page_preview, this)
        pagePreview = findViewById(R.id.page_preview)
        pagePreviewFog = findViewById(R.id.page_preview_fog)
    }

    open fun setArticle(article: ArticleInfo) {
        // The page number is stored before any check below, so if loading stops early, a repeat
        // call for the same page does nothing.
        if (pageIndex != article.pageNumber) {
            pageIndex = article.pageNumber
            clipRect = null
            run {
                pagePreviewFog.setImageBitmap(null)
                pagePreview.setImageBitmap(null)
                // return inside the inline run block leaves setArticle itself, with both images
                // already cleared.
                val issue = issue ?: return
                val artGroup = issue.groupsByIndex[pageIndex] ?: return
                // scale is the group's pageStart divided by its pageEnd; the local render asks for
                // pagePreview.height times this value.
                val scale = artGroup.pageStart / artGroup.pageEnd.toFloat()

                val renderer = pdfRenderer
                // Source order is a renderer that has the page, then the network, then stored
                // layers of document. Only the first two call updateFog.
                if (renderer != null && renderer.hasPage(pageIndex)) {
                    val pdf = pdfRenderer?.openPage(pageIndex)
                    ImageLoaderManager.getInstance().submit(
                        ImageRenderTask(
                            pdf, pagePreview, document, pageIndex,
                            (pagePreview.height * scale).toInt(),
                            DeferredAction(0, { updateFog() })
                        )
                    )
                } else when {
                    NetworkUtils.isConnected() -> {
                        val issue = issue ?: return
                        val targetHeight = pagePreview.height
                        // Example: height 800 and scale 0.75 give 600, which is over 500, so
                        // snapWidth(640). Height 1200 and scale 0.4 give 480, so the 1000 cap
                        // applies. Height 700 and scale 0.5 give snapWidth(700).
                        val width =
                            if (targetHeight * scale > 500F) {
                                ImageSizes.snapWidth((480 / scale).toInt())
                            } else if (targetHeight > 1000) {
                                ImageSizes.snapWidth(1000)
                            } else {
                                ImageSizes.snapWidth(targetHeight)
                            }

                        // publicationId serves as the format pattern, filled with the snapped
                        // width and the page index in US locale.
                        ImageLoaderManager.getInstance().submit(
                            RadioImageTask(
                                pagePreview,
                                String.format(Locale.US, issue.publicationId, width, pageIndex),
                                { updateFog() }
                            )
                        )
                    }
                    document != null -> {
                        val document = document ?: return
                        val layers = document.let {
                            PageBitmaps.decodeLayers(it.pagesDir, pageIndex)
                        }

                        var resultBitmap: Bitmap? = null

                        // Layers are drawn in list order onto a bitmap sized and configured from
                        // the first layer, and null entries are skipped. An empty list or a null
                        // first layer leaves the preview blank.
                        if (layers.isNotEmpty()) {
                            val firstBitmap = layers[0]
                            val config = firstBitmap?.config
                            if (firstBitmap != null
                                && config != null
                            ) {
                                resultBitmap = Bitmap.createBitmap(
                                    firstBitmap.width,
                                    layers[0].height,
                                    config
                                ).also {
                                    val canvas = Canvas(it)
                                    for (layer in layers) {
                                        if (layer != null) {
                                            canvas.drawBitmap(layer, Matrix(), null)
                                        }
                                    }
                                }
                            }
                        }

                        pagePreview.setImageBitmap(resultBitmap)
                        pagePreview.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    open fun updateFog() {
        val issue = issue ?: return
        // The article comes from the issue's own pageIndex and groupIndex, while the group comes
        // from this view's pageIndex.
        val article = issue.getPage(issue.pageIndex, issue.groupIndex) ?: return
        val artGroup = issue.groupsByIndex[pageIndex] ?: return
        val scale = pagePreview.height / artGroup.pageEnd.toDouble()
        // A preview not yet laid out has height 0, so scale is 0 and nothing is drawn.
        if (scale <= 0) return

        // Example: preview height 800, pageStart 1200 and pageEnd 1600 give scale 0.5 and a 600 by
        // 800 bitmap.
        val width = ceil(artGroup.pageStart * scale).toInt()
        val height = ceil(artGroup.pageEnd * scale).toInt()

        // The existing bitmap is reused only when its size matches. A failed allocation clears the
        // fog and leaves clipRect unchanged.
        val bitmap = fogBitmap?.takeIf { it.width == width && it.height == height } ?: try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (e: Throwable) {
            logging.Logger.e(e)
            pagePreviewFog.setImageBitmap(null)
            return
        }.also {
            fogBitmap = it
        }

        val previousRect = clipRect
        clipRect = article.area.toScaledRectF(scale.toFloat())

        val path = Path()
        clipRect?.let {
            path.addRoundRect(it, 4F, 4F, Path.Direction.CW)
        }

        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

        // Keep the article area clear and darken the rest of the page
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CanvasClipper.clipPath(canvas, path)
        } else {
            // XOR against the full-canvas clip leaves only the area outside the path drawable.
            @Suppress("DEPRECATION")
            canvas.clipPath(path, Region.Op.XOR)
        }

        canvas.drawARGB(0x88, 0, 0, 0)

        // Animate the focus
        fogAnimator?.cancel()
        // After a page change there is no earlier rectangle, so the bitmap is shown directly.
        // Otherwise FogRevealEvaluator runs from the old rectangle to the new one over 750 ms.
        if (previousRect == null) {
            pagePreviewFog.setImageBitmap(bitmap)
            return
        }
        fogAnimator = ValueAnimator.ofObject(
            FogRevealEvaluator(
                pagePreviewFog,
                bitmap
            ),
            previousRect,
            clipRect
        ).setDuration(750).also {
            it.start()
        }
    }
}
