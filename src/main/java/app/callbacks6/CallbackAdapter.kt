/*
 * Adapts many callback targets to RxJava's Consumer and Function interfaces and to a dialog cancel
 * listener, choosing behaviour by the kind number. accept and apply cast target to the type each
 * kind expects and pass the item on. Kinds without a branch treat target as a plain one-argument
 * function. onCancel ignores kind and treats target as an AuthorizationFragment. A kind paired
 * with the wrong target type throws ClassCastException when called.
 */
package app.callbacks6

import android.graphics.Bitmap
import android.os.Handler
import android.util.Pair
import app.articles.CollectionsResponseHandler
import app.auth.AuthorizationHandler
import app.authorization.AuthorizationFragment
import app.callback.SwitchedFunction
import app.catalog.BranchFunction
import app.dalravan.DalraVanProvider
import app.comments.BookmarkCollectionsAdapter
import app.easing.ArticleChangedEvent
import app.easing.EaseOut
import app.hotspot3.HotspotManager
import app.media.RadioMediaPlayer
import app.media.SpeechPlayer
import app.media.session.RadioSessionController
import app.repository.InterestsCollector
import app.ui.dispatch.HomeFeedTransform
import app.ui2.DialogHost
import com.evsanor.pressreader.android.core.Service

/** The targets of the kinds without their own branch: plain one-argument functions. */
private typealias MultiStepMapper = (Any?) -> Any?

class CallbackAdapter(private val kind: Int, private val target: Any) : io.reactivex.functions.Consumer<Any>,
    io.reactivex.functions.Function<Any, Any?>, DialogHost.CancelListener, HotspotManager.StatusCallback {

    override fun accept(t: Any) {
        when (kind) {
            // Each of these kinds hands the item unchanged to a BranchFunction target.
            11, 15, 26, 3, 5, 14, 24, 25, 13 ->
                (target as BranchFunction)(t)
            1 -> {
                val authorizationHandler = target as AuthorizationHandler
                // The emitted Service is assigned first, so checkInternalStorage(true) runs only
                // after the handler holds it.
                authorizationHandler.service = t as Service
                authorizationHandler.checkInternalStorage(true)
            }
            18 -> {
                val e = t as ArticleChangedEvent
                // Events whose reason is EaseOut are ignored entirely, with no player change and
                // no playback.
                if (e.reason != EaseOut) {
                    val controller = target as RadioSessionController
                    // A single-page issue currently playing through RadioMediaPlayer has that
                    // player stopped and replaced by a SpeechPlayer loaded with the issue title,
                    // or an empty title if it is null. A double-page issue, a null source or any
                    // other player keeps the current player before the article plays.
                    controller.issueSource?.takeIf { !it.isDoublePage }?.let {
                        if (controller.player is RadioMediaPlayer) {
                            (controller.player as? RadioMediaPlayer)?.stop()
                            controller.player = SpeechPlayer(Handler(controller.HandlerCallback()))
                            controller.player?.load(controller.context, controller.issueSource?.title ?: "", false)
                        }
                    }
                    controller.playItem(e.article)
                }
            }
            20 -> {
                val bitmap = t as Bitmap
                val viewHolder = target as BookmarkCollectionsAdapter.SummaryViewHolder
                with(viewHolder.thumbnail) {
                    layoutParams = layoutParams.apply {
                        // Keeps the bitmap's aspect ratio at the thumbnail's current layout
                        // height; a 200x100 bitmap in a 150px-high slot, for example, gets a width
                        // of 300.
                        width = (bitmap.width * (1f * height / bitmap.height)).toInt()
                    }
                    setImageBitmap(bitmap)
                }
            }
            28 -> {
                // Only a true second value clears the cached logo and theme data; false leaves
                // both as they are.
                val isValid = (t as Pair<String, Boolean>).second
                if (isValid) {
                    val data = target as DalraVanProvider
                    data.logoData = null
                    data.themeData = null
                }
            }
            else -> (target as MultiStepMapper).invoke(t)
        }
    }

    // The target's return value becomes the mapped result unchanged; kind 7 requires the item to
    // be a list of interests.
    override fun apply(t: Any) =
        when (kind) {
            6, 16 ->
                (target as BranchFunction).invoke(t)
            4 ->
                (target as CollectionsResponseHandler).invoke(t)
            7 ->
                (target as InterestsCollector).invoke(t as List<com.evsanor.pressreader.android.core.onboarding.model.Interest>)
            else -> (target as MultiStepMapper).invoke(t)
        }

    override fun onCancel() {
        val fragment = target as AuthorizationFragment
        // The fragment is handed to its parent router's replaceFragment; when no parent router is
        // found, cancelling does nothing.
        val engine = fragment.findParentRouter()
        engine?.replaceFragment(fragment)
    }
}
