/*
 * Runs one UI step on a target chosen by kind: finishing the reader activity, loading an avatar
 * image, requesting focus, scrolling a book's description into view, or re-enabling a gift
 * campaign button. Every kind other than 0, 1, 3 and 4, including 2, takes the gift branch.
 */
package app.callbacks3

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView
import app.gift.GiftCampaignFragment
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.view.AvatarView

class UiRunnable(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as BookReaderFragment).requireActivity().finish()
            }
            1 -> {
                val avatarView = target as AvatarView
                // The image loader enqueues the request and returns at once; the image shows in
                // avatarImage once it has loaded.
                coil.Coil.imageLoader(avatarView.context).enqueue(
                    coil.request.ImageRequest.Builder(avatarView.context).data(avatarView.avatarUrl)
                        .target(avatarView.avatarImage).build()
                )
            }
            3 -> {
                (target as View).requestFocus()
            }
            4 -> {
                val fragment = target as BookDetailsFragment
                val scrollView: View? = fragment.bookDetailsScrollView
                if (scrollView != null) {
                    val textView = fragment.bookDescriptionTextView
                    if (textView != null) {
                        val r = Rect()
                        scrollView.getDrawingRect(r)
                        var yOfDescription = 0f
                        var aux: View = textView
                        // Adds up the y of the text view and of each ancestor up to the first
                        // NestedScrollView, giving the view's offset inside the scroll content; y
                        // 40 inside a container at 300 gives 340.
                        while (aux !is NestedScrollView) {
                            yOfDescription += aux.y
                            aux = aux.parent as View
                        }
                        // getDrawingRect includes the scroll position. With a rect from 100 to
                        // 800, a 200-pixel view at 340 ends at 540 and lies wholly inside, so the
                        // method returns without scrolling.
                        val bottomPoint = textView.height + yOfDescription
                        // Description already fully visible
                        if (r.top < yOfDescription && r.bottom > bottomPoint) {
                            return
                        }
                    }
                    val mainScrollView = fragment.bookDetailsScrollView
                    if (mainScrollView != null) {
                        val descView = fragment.bookDescriptionTextView
                        if (descView != null) {
                            // Adds the tops of at most ten ancestors, stopping at the scroll view
                            // itself, to get the description's top within the scrolled content.
                            var scrollOffset = descView.top
                            var parent = descView.parent

                            // look max 10 levels up for common parent
                            for (i in 0 until 10) {
                                val parentView = parent as View
                                if (parentView == mainScrollView) {
                                    break
                                }
                                scrollOffset += parentView.top
                                parent = parentView.parent
                            }
                            // Scrolls horizontally back to 0 and vertically so the description's
                            // top meets the top of the viewport; an offset of 340 at scrollY 100
                            // scrolls by 240.
                            mainScrollView.smoothScrollBy(
                                0 - mainScrollView.scrollX,
                                scrollOffset - mainScrollView.scrollY
                            )
                        }
                    }
                }
            }
            else -> {
                val fragment = target as GiftCampaignFragment
                // Puts the gift button back in its start-reading state: new text, enabled and
                // fully opaque.
                fragment.openButton.setText(R.string.gift_start_reading)
                fragment.openButton.isEnabled = true
                fragment.openButton.alpha = 1.0f
            }
        }
    }
}
