/*
 * One click listener serves several screens: onClick switches on kind to pick the action and casts
 * target to the type that action needs. A kind paired with a target of another type throws
 * ClassCastException on click.
 */
package ui.clicks

import android.view.View
import app.account3.AccountDetailsFragment
import app.callbacks3.BookReaderFragment
import app.comments.CommentThreadAdapter
import app.hotspot2.HotSpotAdapter
import onboarding2.OnboardingFinishedFragment
import app.recycler.HighlightPopup

class ActionClickHandler(
    val kind: Int,
    val target: Any,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Kind 5 and any unlisted value fall to the else branch.
        when (kind) {
            1 -> (target as BookReaderFragment).activity?.onBackPressed()
            2 -> {
                val popup = target as HighlightPopup
                popup.listener?.onTextSelected(popup.item.text)
                popup.dismiss()
            }
            3 -> (target as OnboardingFinishedFragment).dismiss()
            // Toggles between VISIBLE and GONE, so an INVISIBLE view becomes VISIBLE.
            4 -> {
                val descriptionView = (target as HotSpotAdapter.HotSpotViewHolder).descriptionView
                descriptionView.visibility =
                    if (descriptionView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            6 -> {
                val adapter = (target as CommentThreadAdapter.HeaderViewHolder).adapter
                // Posts message 100000 with arg1 1 only while currentVote is not 1, so clicking
                // again after that sends nothing.
                if (adapter.thread.currentVote != 1) {
                    val handler = adapter.listener
                    handler.sendMessage(handler.obtainMessage(100000, 1, 0))
                }
            }
            else -> (target as AccountDetailsFragment).activity?.onBackPressed()
        }
    }
}
