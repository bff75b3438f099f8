/*
 * Holds the checkout's chosen issue, payment period and buy/restore permissions in a ViewModel, so
 * they survive configuration changes.
 */
package app.subscription

import androidx.lifecycle.ViewModel
import app.ui2.Period2
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

class CheckoutViewModel : ViewModel() {
    var newspaperInfo: NewspaperInfo? = null
    var paymentConfig: Period2? = null
    var canBuy: Boolean = true
    var canRestore: Boolean = true

    /**
     * False when no issue is set or it lacks a title or date.
     */
    fun hasCompleteInfo() = newspaperInfo?.title != null && newspaperInfo?.date != null
}
