package app.listeners

import android.view.View
import app.callbacks3.BookReaderFragment
import app.callbacks3.PurchasePopupCallback
import app.callbacks6.BookPurchasePopup

/**
 * Kind 1: the book reader's "get book" button (shown over a sample): offers the purchase popup for
 * the sample, with the reader as the popup's callback.
 */
class GetBookClickListener(@JvmField val kind: Int, @JvmField val target: Any?) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (kind) {
            1 -> {
                val fragment = target as BookReaderFragment
                BookPurchasePopup.Launcher.show(
                    fragment.requireView(),
                    BookPurchasePopup.Content.SampleContent,
                    PurchasePopupCallback(fragment)
                )
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
