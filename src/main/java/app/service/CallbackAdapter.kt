/*
 * Adapts one delegate object to several RxJava, Play Services task and app listener interfaces, so
 * a single instance can be passed wherever any of them is expected. The kind chosen at
 * construction decides, inside the one-argument accept and apply, which type the delegate is cast
 * to and invoked as. The two-argument accept, onResult and onComplete ignore kind. A kind that
 * does not match the delegate's real type fails with ClassCastException when the callback fires,
 * not at construction.
 */
package app.service

import android.widget.Toast
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.views.NewspaperListView
import com.evsanor.pressreader.android.v2.thumbnail.view.MyLibraryThumbnailView
import app.ui.ValueHolder
import app.category.ActionDispatchCallback
import app.auth.AuthorizationHandler
import app.callback.BranchedFunction
import app.ui.compose.MappingLambda
import app.ui.compose.ReplicaContent
import app.fragments.ActionThunk
import app.analytics.BrazePushTokenHandler
import app.download2.RxUtils
import app.catalog.cache.SectionLoadHandler
import app.gift.GiftCampaignFragment
import app.feed4.HomeFeed

// Forwards each callback interface to the wrapped delegate selected by kind.
class CallbackAdapter(
    private val kind: Int,
    private val delegate: Any
) :
    io.reactivex.functions.Function<Any, Any>,
    io.reactivex.functions.Consumer<Any?>,
    AuthorizationHandler.AuthorizedListener,
    io.reactivex.functions.BiConsumer<Any?, Any?>,
    NewspaperListView.Listener,
    com.google.android.gms.tasks.OnCompleteListener<String>
{
    /** The wrapped delegate as NewspaperListView.selectPage reads it (kind 10: the NewspaperViewHolder). */
    @JvmField val picker: Any = delegate

    /**
     * Always calls the delegate as ReplicaContent, whatever kind is.
     */
    override fun accept(p0: Any?, p1: Any?) {
        (delegate as ReplicaContent)(p0, p1)
    }

    override fun accept(p0: Any?) {
        // Kinds 1, 4 and 5 and every unlisted kind call the delegate as ActionDispatchCallback;
        // the else branch also reads MyLibraryThumbnailView.defaultValue first and discards it.
        when (kind) {
            1 -> (delegate as ActionDispatchCallback)(p0)
            4 -> (delegate as ActionDispatchCallback)(p0)
            5 -> (delegate as ActionDispatchCallback)(p0)
            17 -> (delegate as BranchedFunction)(p0)
            18 -> (delegate as SectionLoadHandler)(p0)
            19 -> (delegate as MigrationStep)(p0)
            // Kind 20 ignores p0: it clears the fragment's started flag and shows the connection
            // error toast.
            20 -> (delegate as GiftCampaignFragment).let {
                it.started = false
                Toast.makeText(
                    it.activity,
                    R.string.error_connection,
                    Toast.LENGTH_SHORT
                ).show()
            }
            else -> MyLibraryThumbnailView.defaultValue.let { _ ->
                (delegate as ActionDispatchCallback)(p0)
            }
        }
    }

    /**
     * Kinds 2 and 6 throw NullPointerException if MappingLambda returns null; unlisted kinds
     * ignore p0 and return the delegate itself cast to ValueHolder.
     */
    override fun apply(p0: Any): Any = when (kind) {
        0 -> (delegate as MigrationStep)(p0)
        2 -> (delegate as MappingLambda)(p0)!!
        6 -> (delegate as MappingLambda)(p0)!!
        21 -> (delegate as MigrationStep)(p0)
        else -> delegate as ValueHolder
    }

    /**
     * All three arguments are ignored; the pending hotspot link is cleared before the pending URI
     * is replayed, and the home feed reload starts only after readDeepLinkCommand returns, with
     * its result discarded.
     */
    override fun onResult(p1: Boolean, p2: Service?, p3: Boolean) {
        (delegate as MainActivity).let {
            it.pendingHotspotLink = null
            it.readDeepLinkCommand(it.pendingUri, ActionThunk(1, it)).also {
                RxUtils.subscribeQuietly(HomeFeed(null).reload().ignoreElements())
            }
        }
    }

    override fun onComplete(p1: com.google.android.gms.tasks.Task<String>) {
        // onToken runs only when the task succeeded and the result is non-empty; null or empty tokens
        // are dropped.
        if (p1.isSuccessful) {
            if (!(p1.result as CharSequence?).isNullOrEmpty()) {
                (delegate as BrazePushTokenHandler).onToken(p1.result as String)
            }
        }
    }
}
