/*
 * disposes and clears the fragment's trial presenter only while the captured reference still
 * equals it, so a late task leaves a newer presenter alone
 */
package app.paymentflow.ui

import kotlin.jvm.internal.Ref

class PaymentCancelTask(
    private val state: Ref.ObjectRef<*>,
    private val fragment: PremiumLandingFragment
) : Runnable {
    override fun run() {
        if (state.element == fragment.trialPresenter) {
            fragment.trialPresenter?.run() {
                dispose()
                fragment.trialPresenter = null
            }
        }
    }
}
