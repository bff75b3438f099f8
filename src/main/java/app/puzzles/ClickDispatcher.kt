/*
 * Handles clicks on a gift row when kind is 6: an unclaimed gift is allocated for the user, while
 * a claimed one opens its newspaper. Other kinds do nothing.
 */
package app.puzzles

import android.view.View

class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        val c1 = target
        when (kind) {
            6 -> {
                val x = c1 as app.articlepreview.GiftViewHolder
                x.dismissProgress()
                val z = x.gift
                if (!z.claimed) {
                    // For a device account the click only cancels through the item listener,
                    // without allocating.
                    if (x.service.isDeviceAccount()) {
                        x.itemListener.onCancel()
                    } else {
                        x.showProgress()
                        val z1 = x.gift
                        // Allocation is observed on the main thread, and the observer is added to
                        // the holder's subscriptions so it is tracked with the row's other work.
                        val c2 = app.data.GiftAllocation.allocateGift(z1.campaignId, z1.newspaper.title)
                        val observeOnSchedulers = c2.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        val continuation = app.articlepreview.LoadGiftRunnable(x)
                        val l = app.callbacks4.CallbackDispatcher(15, x)
                        val consumerObserver = io.reactivex.internal.observers.CallbackCompletableObserver(l, continuation)
                        observeOnSchedulers.subscribe(consumerObserver)
                        x.subscriptions.add(consumerObserver)
                    }
                } else {
                    val listener = x.itemListener
                    // A claimed gift with no listener or no newspaper leaves the click with no
                    // effect beyond hiding progress.
                    if (listener != null) {
                        val p = z.newspaper
                        if (p != null) {
                            listener.onNewspaperChanged(p)
                        }
                    }
                }
            }
        }
    }
}
