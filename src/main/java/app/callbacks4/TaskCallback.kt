/*
 * Routes RxJava callbacks to one of several bodies, chosen by the integer kind fixed at
 * construction, casting target to the type each body expects. As a Consumer it handles collection
 * selections from a dialog, pushes a Pair's first value into an emitter, rebuilds page-set
 * actions, logs a view's errors and pops a library flow router. As a Function it either forwards
 * to a wrapped function or, for kind 13, builds a lazy Single that renders a page thumbnail.
 * Unlisted kinds fall to the else branches and forward to target as a function.
 */
package app.callbacks4

import android.util.Pair

import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.pageslider.PageSliderModel
import com.evsanor.pressreader.android.view.CreatePageSetContextView

import app.article.Page
import app.bookmarks.BookmarksFragment
import logging.Logger
import app.reading.collections.CollectionRef
import app.pageslider.events.PdfThumbnailTask

import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function


// Shared callback: kind selects the body to run, target holds its receiver or the wrapped function.
class TaskCallback public constructor(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : Consumer<Any?>,
    Function<Any?, Any?> {

    /**
     * Kind 0 is the bus handler that SwitchCallback kind 0 subscribes for the collections dialog.
     */
    override fun accept(param: Any?) {
        when (kind) {
            0 -> {
                val cRef = param as CollectionRef
                val dialog = target as CollectionsDialog
                // Only a reference with index 4 dismisses the dialog and delivers the selection;
                // any other index is ignored.
                if (cRef.index == 4) {
                    dialog.dismiss()
                    val extra = dialog.adapter
                    // When the dialog has no adapter, the dialog still closes but no collection is
                    // reported.
                    if (extra != null) {
                        val frag = extra.fragment as BookmarksFragment
                        frag.onCollectionSelected(
                            extra.service as Service,
                            extra.key as String,
                            cRef.collection,
                        )
                    }
                }
            }

            1 -> {
                // Only the Pair's first value reaches the emitter; the second is dropped.
                val param1 = (param as Pair<*, *>).first
                (target as ObservableEmitter<Any?>).onNext(param1)
            }

            2 -> {
                val editTags = param as HashMap<*, *>
                (target as CreatePageSetContextView).let {
                    // The map parameter is not read; the actions are rebuilt with only the
                    // view's own page selected.
                    val pageSets = HashSet<Int>()
                    pageSets += it.pageIndex
                    it.rebuildActions(pageSets)
                }
            }

            12 -> {
                val throwable = param as Throwable
                val helper = (target as NewspaperView)
                // The tag is set first so that the following debug entry is logged under the
                // view's own tag.
                Logger.tag(helper.logTag)
                Logger.debug(throwable)
            }

            28 -> {
                (target as (Any?) -> Any?).invoke(param)
            }

            // The library screen's search listener: a new search first pops its flow router to the
            // results root (SearchHistoryRecorder.recordSearch then hands the search on).
            29 -> {
                (target as app.fragments.MyLibraryFragment).flowRouter?.popIfAllowed()
            }

            else -> {
                (target as (Any?) -> Any?).invoke(param)
            }
        }
    }

    /**
     * Only kind 13 has its own body; every other kind, listed or not, forwards to target as a
     * function.
     */
    override fun apply(param: Any): Any? {
        return when (kind) {
            4 -> (target as (Any?) -> Any?).invoke(param)
            8 -> {
                (target as (Any?) -> Any?).invoke(param)
            }
            9 -> {
                (target as (Any?) -> Any?).invoke(param)
            }
            13 -> {
                val openStep = param as Page
                val sliderModel = target as PageSliderModel
                val destructuredPageRef = sliderModel.pdfSource
                // The task gets the slider model, the page and the model's current PDF source,
                // captured when apply runs.
                val thumbnailTask = PdfThumbnailTask(sliderModel, openStep, destructuredPageRef)
                // Single.create defers the task: the thumbnail work runs once per subscription,
                // not when apply returns.
                Single.create(thumbnailTask)
            }
            17 -> {
                (target as (Any?) -> Any?).invoke(param)
            }
            23, 24, 26 -> {
                (target as (Any?) -> Any?).invoke(param)
            }
            25 -> {
                (target as (Any?) -> Any?).invoke(param)
            }
            else -> {
                (target as (Any?) -> Any?).invoke(param)
            }
        }
    }
}
