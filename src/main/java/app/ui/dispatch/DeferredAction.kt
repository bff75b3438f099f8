/*
 * Runs one deferred UI task chosen by kind, casting receiver to the object that task acts on. The
 * tasks are restoring the home feed's scroll place, refreshing the radio player, removing a web
 * relay endpoint, or marking a translation as failed. The secondary constructor always selects
 * kind 3 for the given relay. Kind 1, and any value without its own branch, reaches the
 * translation branch.
 */
package app.ui.dispatch

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import app.article.Article
import app.bookmarks.ArticleTextViewFragment
import app.radio2.RadioFragment
import app.relay.Relay
import app.relay.RelayCallbacks
import app.ui2.Resource

class DeferredAction(
    val kind: Int,
    val receiver: Any
) : Runnable {
    constructor(relay: Relay, callbacks: RelayCallbacks) : this(3, relay)

    override fun run() {
        when(kind) {
            0 -> {
                // Restores a pending article target first and falls back to a saved position and
                // offset only when no target is set.
                fun HomeFeedFragment.restoreScrollState() {
                    val manager = (recyclerView?.layoutManager as? LinearLayoutManager) ?: return
                    val scrollArticle = scrollArticleId;
                    // An empty id means no article target is pending.
                    if (scrollArticle != "") {
                        // A probe Article carries the stored id as its displayTitle, which
                        // adapter.findPosition matches against.
                        val matchingArticle = Article().apply {
                            displayTitle = scrollArticle
                        }

                        val position = adapter.findPosition(matchingArticle)
                        // A found position of 0 is not scrolled to, but the id is cleared either
                        // way so the restore runs only once.
                        if (position != 0) {
                            manager.scrollToPositionWithOffset(position, 0)
                        }
                        scrollArticleId = "";
                    } else {
                        // A value of -1 marks no saved position, and the size check skips any
                        // position past the current item list. Both values reset after use.
                        if (scrollPosition != -1 && scrollPosition < adapter.items.size) {
                            manager.scrollToPositionWithOffset(scrollPosition, scrollOffset)
                            scrollPosition = -1
                            scrollOffset = 0
                        }
                    }
                }
                val home = receiver as HomeFeedFragment
                home.restoreScrollState()
            }
            2 -> {
                val fragment = receiver as RadioFragment
                fragment.updatePlayer()
            }
            3 -> {
                // Posting through the WebView context's main looper means evaluateJavascript runs
                // on that thread instead of the one running this Runnable.
                val relay = receiver as Relay
                // Asks the web relay to drop its endpoint on the main thread.
                Handler(relay.webView.context.mainLooper)
                    .post { relay.webView.evaluateJavascript(
                        "JalbeTix_Core_WebviewRelay_exports.destroyEndpoint('null')", null) }
            }
            else -> {
                (receiver as ArticleTextViewFragment).updateTranslationState(Resource.Error("", false), null)
            }
        }
    }

}
