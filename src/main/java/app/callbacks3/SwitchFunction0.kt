package app.callbacks3

import app.books2.BookItem
import app.details.Event
import publications.ui.PublicationsFragment

/**
 * kind picks the action and the target's type. A mismatched target throws ClassCastException.
 */
class SwitchFunction0(private val kind: Int, private val target: Any) : () -> Any {
    override fun invoke(): Any {
        when(kind) {
            // A missing "book" argument throws here instead of returning null.
            0 -> return (target as BookReaderFragment).requireArguments().getSerializable("book") as BookItem
            2 -> {
                (target as (Event.ReadIssueRequested) -> Unit).invoke(
                    Event.ReadIssueRequested(2, false)
                )
                return Unit
            }
            // Returns false when the fragment has no arguments.
            4 -> return (target as PublicationsFragment).arguments?.getBoolean("fromOnboarding", false) ?: false
            5 -> {
                (target as () -> Any?).invoke()
                return Unit
            }
            else -> return Unit
        }
    }
}
