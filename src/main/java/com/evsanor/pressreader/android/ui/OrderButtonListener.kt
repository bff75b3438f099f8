/*
 * Translates gestures on the order button into downloads or order actions. A single tap's download
 * arguments depend on isOrdering, and the two swipes dispatch actions.
 */
package com.evsanor.pressreader.android.ui

import android.view.MotionEvent
import app.callbacks6.GestureTouchListener

internal class OrderButtonListener(private val fragment: OrderFragment, private val isOrdering: Boolean) : GestureTouchListener() {
    override fun onSingleTap(event: MotionEvent) {
        // When ordering, the tap also reports an opened menu to analytics before starting the
        // download.
        if (isOrdering) {
            fragment.analyticsService.onMenuOpened()
            fragment.startDownload(2, false, false)
        } else {
            fragment.startDownload(0)
        }
    }

    override fun onPinchIn() {
        fragment.startDownload(2)
    }

    override fun onSwipeLeft() {
        fragment.dispatchAction(NewOrderAction.OnRetryLoad)
    }

    override fun onSwipeRight() {
        fragment.dispatchAction(NewOrderAction.OnOpenPayment)
    }
}
