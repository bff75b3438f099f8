/*
 * Adapts a stored target to RxJava's Consumer, Function and Predicate under one class, with kind
 * choosing what each call does. In accept, kinds 11, 12 and 16 run built-in logic on a library
 * item downloader, a page slider model and a download service. Every other kind, and every call to
 * apply or test, casts target to a one-argument function and invokes it. The kind and the method
 * called must suit the target: its class is checked only by the cast at call time, so a mismatch
 * throws ClassCastException there rather than at construction.
 */
package app.catalog2

import android.os.Bundle
import android.util.Log

import billing.BillingManager

import app.callbacks3.DispatchingFunction1

import app.background.DispatchTask

import com.evsanor.pressreader.android.core.downloading.DownloadService
import com.evsanor.pressreader.android.core.downloading.StartDownloadTask
import com.evsanor.pressreader.android.newspaperview.NewspaperViewNavigationPanel
import com.evsanor.pressreader.android.pageslider.PageSliderView.PageSliderController
import com.evsanor.pressreader.android.pageslider.PageSliderModel

import ep.odyssey.PdfDocument

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import app.cache.file.IoUtils

import app.library.LibraryItem
import app.library.MyLibraryItemDownloader

import logging.Logger

import app.ui2.TaskExecutor
import app.ui2.Resource
import app.ui2.NetworkUtils

/**
 * The function-type casts can't be fully checked at runtime: only the function interface is
 * verified, not its parameter or result types.
 */
@Suppress("UNCHECKED_CAST")
internal class CallbackDispatcher(
    private val kind: Int,
    private val target: Any
) : io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.Function<Any?, Any?>,
    io.reactivex.functions.Predicate<Any?> {
    override fun accept(o: Any?) {
        when (kind) {
            // Kinds 0, 2, 4, 8, 9, 13 and 19 behave exactly like the else branch.
            0 -> (target as (Any?) -> Unit).invoke(o)
            2 -> (target as (Any?) -> Unit).invoke(o)
            4 -> (target as (Any?) -> Unit).invoke(o)
            8 -> (target as (Any?) -> Unit).invoke(o)
            9 -> (target as (Any?) -> Unit).invoke(o)
            11 -> {
                // o must be a Boolean, and false leaves the download untouched; when true, the
                // item is prepared only if bit 4 of flags() is clear, then each step is queued or
                // finished below.
                val downloader = target as MyLibraryItemDownloader
                val enabled = o as Boolean
                if (enabled) {
                    if ((downloader.flags() and 4) == 0) {
                        downloader.prepareItem()
                        downloader.prepareSteps()
                    }
                    val item: LibraryItem = downloader.item
                    // Nothing is scheduled for a stopped item, nor on a restricted network unless
                    // the item allows it.
                    if (!item.isStopped && (item.allowRestrictedNetwork || !NetworkUtils.isRestrictedNetwork())) {
                        // Each step is either finished right away or queued, depending on the item's state flags.
                        synchronized(downloader.pendingSteps) {
                            // Log step: with bit 8 clear and extras included, an empty log step is
                            // finished, an empty zip holding one LOG entry is written if the log
                            // file is missing, and bit 8 is set and persisted; a non-empty one is
                            // queued. Otherwise the step is finished, bit 1024 is set and
                            // persisted, and the status is reported.
                            if ((downloader.flags() and 8) == 0 && downloader.item.includesExtras) {
                                if (downloader.logStep.items.isEmpty()) {
                                    downloader.finishStep(downloader.logStep)
                                    val file: File = downloader.item.logFile()
                                    if (!file.exists()) {
                                        try {
                                            ZipOutputStream(FileOutputStream(file)).use { stream ->
                                                stream.putNextEntry(ZipEntry("LOG"))
                                                stream.closeEntry()
                                                stream.flush()
                                                stream.close()
                                            }
                                        } catch (e: IOException) {
                                            // A failed write is only logged; bit 8 is still set
                                            // and persisted below.
                                            Logger.error(e)
                                        }
                                    }
                                    downloader.item.stateFlags.getAndUpdate { it or 8 }
                                    downloader.item.persist()
                                } else if (!downloader.pendingSteps.contains(downloader.logStep)) {
                                    downloader.pendingSteps.add(downloader.logStep)
                                }
                            } else {
                                downloader.finishStep(downloader.logStep)
                                downloader.item.stateFlags.getAndUpdate { it or 1024 }
                                downloader.item.persist()
                                downloader.item.notifyStatus(downloader.status(), false)
                            }
                            // Extras step: with bit 512 clear and extras included, a non-empty
                            // step is queued and an empty one is finished with bit 512 set and
                            // persisted; otherwise it is only finished.
                            if ((downloader.flags() and 512) == 0 && downloader.item.includesExtras) {
                                if (!downloader.extraStep.items.isEmpty()) {
                                    if (!downloader.pendingSteps.contains(downloader.extraStep)) {
                                        downloader.pendingSteps.add(downloader.extraStep)
                                    }
                                } else {
                                    downloader.finishStep(downloader.extraStep)
                                    downloader.item.stateFlags.getAndUpdate { it or 512 }
                                    downloader.item.persist()
                                }
                            } else {
                                downloader.finishStep(downloader.extraStep)
                            }
                            // The content and pages steps share one rule: queued when their bit
                            // (2048, 16) is clear and they have items, finished otherwise.
                            if ((downloader.flags() and 2048) == 0 && !downloader.contentStep.items.isEmpty()) {
                                if (!downloader.pendingSteps.contains(downloader.contentStep)) {
                                    downloader.pendingSteps.add(downloader.contentStep)
                                }
                            } else {
                                downloader.finishStep(downloader.contentStep)
                            }
                            if ((downloader.flags() and 16) == 0 && !downloader.pagesStep.items.isEmpty()) {
                                if (!downloader.pendingSteps.contains(downloader.pagesStep)) {
                                    downloader.pendingSteps.add(downloader.pagesStep)
                                }
                            } else {
                                downloader.finishStep(downloader.pagesStep)
                            }
                            // Only one of the two page-image steps is handled per call: pdfStep
                            // under bit 128 when PDF is supported, else rasterStep under bit 32.
                            // The other step is neither queued nor finished here.
                            if (PdfDocument.isPDFSupported()) {
                                if ((downloader.flags() and 128) == 0 && !downloader.pdfStep.items.isEmpty()) {
                                    if (!downloader.pendingSteps.contains(downloader.pdfStep)) {
                                        downloader.pendingSteps.add(downloader.pdfStep)
                                    }
                                } else {
                                    downloader.finishStep(downloader.pdfStep)
                                }
                            } else if ((downloader.flags() and 32) == 0 && !downloader.rasterStep.items.isEmpty()) {
                                if (!downloader.pendingSteps.contains(downloader.rasterStep)) {
                                    downloader.pendingSteps.add(downloader.rasterStep)
                                }
                            } else {
                                downloader.finishStep(downloader.rasterStep)
                            }
                            // Starts every step in pendingSteps, including any queued by earlier
                            // calls, while still holding the list's lock.
                            for (step in downloader.pendingSteps) {
                                step.start()
                            }
                        }
                    }
                }
            }
            // Swaps in the newly opened ZipFile, closing the previous one quietly, then removes
            // each cached thumbnail that is a placeholder and not complete, collecting its page.
            // Example: entries A (placeholder, incomplete), B (placeholder, complete) and C (not a
            // placeholder) give the list [A's page], and only A is removed.
            12 -> {
                val model = target as PageSliderModel
                val file = o as ZipFile
                IoUtils.closeQuietly(model.zipFile)
                model.zipFile = file
                val list = ArrayList<Any?>()
                synchronized(model.thumbnailCache) {
                    for (entry in model.thumbnailCache.snapshot().values) {
                        if (entry.placeholder && !entry.complete) {
                            list.add(entry.page)
                            model.thumbnailCache.remove(entry.page)
                        }
                    }
                }
                if (!list.isEmpty()) {
                    // The model must also be a PageSliderController, or this cast fails; the pages
                    // go to the owner's handler as a DispatchTask of kind 1.
                    val controller = model as PageSliderController
                    controller.owner.handler.post(DispatchTask(1, controller, list))
                }
            }
            13 -> (target as (Any?) -> Unit).invoke(o)
            16 -> {
                // Ignores o, builds a new request and hands a StartDownloadTask to
                // TaskExecutor.DEFAULT instead of running it on this thread.
                val request = DownloadService.DownloadRequest(-2147483648L, true)
                val service = target as DownloadService
                TaskExecutor.DEFAULT.submit(StartDownloadTask(service, request, false))
            }
            19 -> (target as (Any?) -> Unit).invoke(o)
            else -> (target as (Any?) -> Unit).invoke(o)
        }
    }

    /**
     * Every kind, listed or not, takes the same invoke. The result types named in the casts are
     * not checked by them.
     */
    override fun apply(o: Any): Any? {
        return when (kind) {
            6 -> (target as (Any?) -> Pair<*, *>).invoke(o)
            7 -> (target as (Any?) -> Any?).invoke(o)
            18 -> (target as (Any?) -> List<*>).invoke(o)
            20 -> (target as (Any?) -> List<*>).invoke(o)
            24 -> (target as (Any?) -> Resource<*>).invoke(o)
            26 -> (target as (Any?) -> Any?).invoke(o)
            27 -> (target as (Any?) -> Any?).invoke(o)
            else -> (target as (Any?) -> Any?).invoke(o)
        }
    }

    /**
     * Tests o with target used as a predicate; kinds 10, 14 and any other take the same path.
     */
    override fun test(o: Any): Boolean {
        return when (kind) {
            10 -> (target as (Any?) -> Boolean).invoke(o)
            14 -> (target as (Any?) -> Boolean).invoke(o)
            else -> (target as (Any?) -> Boolean).invoke(o)
        }
    }


}
