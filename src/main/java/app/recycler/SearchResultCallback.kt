/*
 * Turns a loaded search Resource into the book search popup's list, and answers media browse
 * requests from a RadioService browse tree. Both paths sit behind one Function1, so an instance
 * can be wrapped as an Observer by BookSearchPopup.ObserverAdapter.
 */
package app.recycler

import com.evsanor.pressreader.android.core.MainHandler
import android.os.Handler
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.view.View
import app.bookreader.adapters.BookSearchAdapter
import app.fragments.MyLibraryFragment
import app.measurement.ActionRunnable
import app.palette.BookSearchResult
import app.ui2.Resource
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import io.jalbetix.androidsdk.publication.Publication
import kotlin.jvm.internal.Ref
import logging.Logger
import androidx.media.MediaBrowserServiceCompat as MediaBrowserServiceBase
import onboarding.CellClickListener

/**
 * A single callback that dispatches on kind: 0 handles search results for BookSearchPopup, and any
 * other value answers a RadioService browse. Kind 1, toggling the MyLibraryFragment filter button,
 * is kept in SearchResultCallbackUnbuilt.kt (nothing here builds it).
 * owner, argument and extra are cast per kind, so a mismatched kind throws ClassCastException.
 */
class SearchResultCallback(
        val owner: Any?,
        val argument: Any?,
        val extra: Any?,
        val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(block: Any?) {
        when (kind) {
            0 -> {
                // A null resource is ignored, and so is any resource that is neither Success nor
                // Error.
                val resource = block as Resource<*>?
                if (resource != null) {
                    if (resource is Resource.Success<*>) {
                        val popup = owner as BookSearchPopup
                        val recyclerView = popup.recyclerView
                        val adapter = recyclerView.adapter as BookSearchAdapter
                        adapter.searchData = resource.data as BookSearchResult
                        // Data and publication are both set before notifyDataSetChanged, so
                        // rebinding sees them together.
                        adapter.publication = extra as Publication
                        adapter.notifyDataSetChanged()
                        val scrollOffset = argument as Ref.IntRef
                        // A saved offset of 0 jumps straight to the first row. A non-zero offset
                        // is handed, with the popup, to an ActionRunnable posted 300 ms later on
                        // the main handler, after the adapter has been notified.
                        if (scrollOffset.element != 0) {
                            // init runs before mainHandler is read.
                            MainHandler.init()
                            val handler: Handler = MainHandler.mainHandler
                            handler.postDelayed(ActionRunnable(1, popup, scrollOffset), 300L)
                        } else {
                            recyclerView.scrollToPosition(0)
                        }
                    } else if (resource is Resource.Error<*>) {
                        val logger = Logger.shared
                        logger.tag("BookSearchPopup")
                        logger.error(resource.message)
                    }
                }
            }

            else -> {
                // Each branch sends exactly one reply through this result, since
                // MediaBrowserServiceCompat accepts only one; a null block makes the Boolean cast
                // throw.
                val olc = (extra as MediaBrowserServiceBase.Result<MutableList<MediaBrowserCompat.MediaItem>?>)
                if (block as Boolean) {
                    // argument names the section; an unknown section gives null, so
                    // sendResult(null) is sent rather than an empty list.
                    val mediaItemData: List<MediaMetadataCompat>? = (owner as RadioService).browseTree.sections[(argument as String)]

                    val childResults: MutableList<MediaBrowserCompat.MediaItem>? =
                            mediaItemData?.map {
                                // Each item's flags come from a long in the metadata bundle, 0
                                // when it is missing, narrowed to Int.
                                MediaBrowserCompat.MediaItem(
                                        it.description,
                                        it.bundle.getLong(
                                                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                                                0
                                        ).toInt()
                                )
                            }?.toMutableList()

                    olc.sendResult(childResults)
                } else {
                    olc.sendError(null)
                }
            }
        }
    }
}
