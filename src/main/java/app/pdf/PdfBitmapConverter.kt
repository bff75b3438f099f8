/*
 * Renders a PDF into screen-width bitmaps and publishes them through pagesState as a list that
 * grows batch by batch. convert runs PdfToBitmapsJob on the IO dispatcher, which installs a
 * PdfRenderer and renders a small first batch before returning. Each batch appends to pages,
 * publishes a snapshot, then launches a coroutine on the converter's scope that renders all
 * remaining pages. In double-page mode page 0 stands alone and later pages share one bitmap two at
 * a time. close cancels that scope, closes the renderer and publishes an empty list.
 */
package app.pdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.util.DisplayMetrics
import java.io.File
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PdfBitmapConverter(
    @JvmField val displayMetrics: DisplayMetrics,
    @JvmField val doublePages: Boolean
) {
    /**
     * Set by PdfToBitmapsJob and reset to null by close; both follow-up batches check it before
     * rendering more.
     */
    @JvmField var renderer: PdfRenderer? = null

    @JvmField var cacheLimit = 4096

    /**
     * Rendered bitmaps in display order; in double-page mode one entry can hold two pages, so an
     * index here is not a PDF page number.
     */
    @JvmField val pages = ArrayList<Bitmap>()
    @JvmField val bitmapCache = mutableMapOf<Int, Bitmap>()

    private val job = Job()
    /**
     * Runs the follow-up batches; close cancels job so batches not yet started never run, and
     * renderDoublePages also checks job before each batch.
     */
    private val scope = CoroutineScope(Dispatchers.IO + job)

    /**
     * Each publish swaps in a fresh immutable copy of pages, so collectors never see a list change
     * under them.
     */
    @JvmField val pagesState = MutableStateFlow<ImmutableList<Bitmap>>(persistentListOf())
    val pagesFlow = pagesState.asStateFlow()

    /**
     * Renders positions start until finish, clamped to the page count, then queues one batch for
     * everything after. Example: start 0 and finish 5 give page 0 alone, then 1+2 and 3+4, and the
     * next batch begins at 5; with only 4 pages, page 3 is rendered alone at the end.
     */
    private fun renderDoublePages(renderer: PdfRenderer, start: Int, finish: Int) {
        if (!job.isActive || start >= renderer.pageCount) return

        val tempList = mutableListOf<Bitmap>()

        val end = finish.coerceAtMost(renderer.pageCount)

        var index = start

        // The first page is shown on its own, the following ones side by side
        if (start == 0) {
            tempList.add(renderPage(renderer, 0))
            index++
        }
        while (index < end) {
            if (index + 1 < end) {
                // Only one page may be open at a time; the sizes stay readable after close.
                val firstPage = renderer.openPage(index).apply { close() }
                val secondPage = renderer.openPage(index + 1).apply { close() }

                // The scale fits both page widths into the screen width. Example: a 1080 px screen
                // and two 600-point pages give 1080 / 1200 = 0.9, so the bitmap is 540 × 2 = 1080
                // px wide; its height comes from the first page.
                val scaleFactor =
                    displayMetrics.widthPixels.toFloat() / (firstPage.width + secondPage.width)
                val bitmap = Bitmap.createBitmap(
                    (firstPage.width * scaleFactor).toInt() * 2,
                    (firstPage.height * scaleFactor).toInt(),
                    Bitmap.Config.ARGB_8888
                )
                Canvas(bitmap).drawColor(Color.WHITE)

                val matrix = Matrix()
                matrix.reset()
                matrix.postScale(scaleFactor, scaleFactor)
                renderer.openPage(index).use { it.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY) }

                matrix.reset()
                // The translation comes before the scale so the offset is scaled too: in the
                // example the second page starts at 600 × 0.9 = 540 px, where the first ends.
                matrix.postTranslate(firstPage.width.toFloat(), 0.0f)
                matrix.postScale(scaleFactor, scaleFactor)
                renderer.openPage(index + 1).use { it.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY) }
                tempList.add(bitmap)
                index += 2
            } else {
                tempList.add(renderPage(renderer, index))
                index++
            }
        }

        pages.addAll(tempList)

        pagesState.value = pages.toImmutableList()

        // The follow-up covers everything from end to the last page in one call; its own follow-up
        // returns at once because start has reached pageCount.
        scope.launch {
            if (isActive && this@PdfBitmapConverter.renderer != null) {
                renderDoublePages(
                    renderer, end, renderer.pageCount
                )
            }
        }
    }


    /**
     * Single-page form of renderDoublePages: one bitmap per page, the same clamping, publishing
     * and single follow-up batch.
     */
    private fun buildPages(renderer: PdfRenderer, start: Int, finish: Int) {
        if (start >= renderer.pageCount) return

        val end = finish.coerceAtMost(renderer.pageCount)
        val tempList = (start until end).map { i ->
            renderPage(renderer, i)
        }

        pages.addAll(tempList)

        pagesState.value = pages.toImmutableList()

        scope.launch {
            if (this@PdfBitmapConverter.renderer != null) {
                buildPages(
                    renderer, end, renderer.pageCount
                )
            }
        }
    }

    private fun renderPage(renderer: PdfRenderer, index: Int): Bitmap {
        return renderer.openPage(index).use { page ->
            val scaleFactor = displayMetrics.widthPixels.toFloat() / page.width
            val bitmap = Bitmap.createBitmap(
                (page.width * scaleFactor).toInt(),
                (page.height * scaleFactor).toInt(),
                Bitmap.Config.ARGB_8888
            )
            // Filling with white first makes areas the page leaves unpainted show white instead of
            // transparent.
            Canvas(bitmap).drawColor(Color.WHITE)

            val matrix = Matrix()
            matrix.reset()
            matrix.postScale(scaleFactor, scaleFactor)
            page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
            bitmap
        }
    }

    /** Opens [file] with [password] and renders its first pages, on the IO dispatcher. */
    suspend fun convert(file: File, password: String) = kotlinx.coroutines.withContext(Dispatchers.IO) {
        PdfToBitmapsJob(this@PdfBitmapConverter, file, password).run()
    }

    /** Opens the PDF of the library item. */
    suspend fun open(item: app.library.LibraryItem, password: String) = dalmefen.loadReplicaFile(this, item, password)

    /**
     * Renders position [pageIndex] anew at [maxZoom] times its fitted size (capped by [cacheLimit])
     * and shows it; the fitted bitmap is kept in [bitmapCache] for the zoom out.
     */
    fun zoomIn(pageIndex: Int, maxZoom: Float) {
        PdfZoomInContinuation(this, pageIndex, maxZoom, null).invokeSuspend(Unit)
    }

    /** Releases the renderer and the rendered pages (see close). */
    fun release() = close()

    fun close() {
        // Cancelling comes first so no queued batch starts after the renderer is closed and
        // dropped.
        job.cancel()
        renderer?.close()
        renderer = null
        pages.clear()
        bitmapCache.clear()
        pagesState.value = persistentListOf()
    }

    /**
     * Opening step for convert: replaces any earlier renderer with one for file and renders the
     * first batch synchronously; the rest comes from the batch it queues.
     */
    internal class PdfToBitmapsJob(
        private val converter: PdfBitmapConverter,
        private val file: File,
        private val password: String
    ) {
        fun run() {
            converter.renderer?.close()
            ParcelFileDescriptor.open(
                file, ParcelFileDescriptor.MODE_READ_ONLY
            ).use { pfd ->
                val loadParams =
                    LoadParams.Builder().setPassword(password)
                        .build()
                val renderer: PdfRenderer = PdfRenderer(
                    pfd, loadParams
                )

                converter.renderer = renderer

                // The first batch is five pages as three bitmaps in double-page mode, or three
                // single pages otherwise.
                if (converter.doublePages) {
                    converter.renderDoublePages(
                        renderer,
                        0, 5
                    )
                } else {
                    converter.buildPages(renderer, 0, 3)
                }
            }
        }
    }
}
