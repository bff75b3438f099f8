/*
 * sends the fragment a pass action only if the captured reference still equals its current trial
 * presenter
 */
package app.paymentflow.ui

import kotlin.jvm.internal.Ref

class ViewModelSyncTask(
    private val state: Ref.ObjectRef<*>,
    private val fragment: PremiumLandingFragment
) : Runnable {
    override fun run() {
        if (state.element == fragment.trialPresenter) {
            fragment.onAction(ViewAction.PassAction.instance)
        }
    }
}
