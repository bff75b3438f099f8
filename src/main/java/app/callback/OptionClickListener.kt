/*
 * Handles an order-option click: when trackAnalytics is set, it notifies any billing controller
 * and calls startDownload(2, false, false); otherwise it calls startDownload(0).
 */
package app.callback

import android.view.View
import com.evsanor.pressreader.android.ui.OrderFragment

class OptionClickListener(val owner: OrderFragment, val trackAnalytics: Boolean) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (trackAnalytics) {
            owner.billingController?.onMenuOpened()
            owner.startDownload(2, false, false)
        } else {
            owner.startDownload(0)
        }
    }
}
