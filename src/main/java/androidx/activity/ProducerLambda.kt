package androidx.activity

import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import dalmefen.DalmeFenViewModel
import app.details.Event

/**
 * Shared producer that picks its work on [target] from [kind].
 */
class ProducerLambda(@JvmField val kind: Int, @JvmField val target: Any?) : () -> Any? {

    override fun invoke(): Any? {
        // Each kind casts target to a fixed type, and a target of another type throws
        // ClassCastException. Most kinds return Unit, but kinds 0, 5, 6, 7, 9 and the else branch
        // return a value.
        return when (kind) {
            1 -> {
                val status: Event = Event.ReadIssueRequested(0, true)
                (this.target as (Any?) -> Any?).invoke(status)
                Unit
            }

            2 -> {
                (target as DalmeFenViewModel).toggleEnabled()
                Unit
            }

            3 -> {
                (target as () -> Any?).invoke()
                Unit
            }

            4 -> {
                val any: Any? = target
                (any as RadioService).stopSelf()
                (any as RadioService).releaseSession()
                Unit
            }

            // Missing arguments or a missing "book_id" key give an empty string.
            6 -> (target as BookDetailsFragment).arguments?.getString(
                "book_id"
            ) ?: ""

            7 -> {
                val reader = target as app.feed4.TranslatedArticlesSource
                // A null layout throws, with the issue's cid in the message.
                reader.settings.articleIndex
                    ?: throw NullPointerException("Issue layout is null for " + reader.settings.getCid())
            }

            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
