package app.callback

import issueaccess.IssueAccessStatus
import com.evsanor.pressreader.android.ui.NewspaperViewModel
import accessibility.focus.FocusBlocker

class DualArgAction(val kind: Int, val target: Any?) : Function2<Any?, Any?, Any?> {

    /**
     * Kind 0 returns whether access was granted; every other kind restores focus and returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val it = p1 as IssueAccessStatus
            val subscriptions = p2 as List<*>
            val viewModel = target as NewspaperViewModel
            var premium = true
            // With subscriptions, premium stays true. Without any, premium needs an active trial
            // and account type 1.
            if (subscriptions.isEmpty()) {
                val profile = viewModel.uiState.subscriptionState.profile
                if (!profile.isTrialActive || profile.accountType != 1) {
                    premium = false
                }
            }
            viewModel.premiumFlag = premium
            viewModel.purchaseInfo = it
            it.isAccessGranted
        }
        else -> {
            (target as FocusBlocker).restoreAll()
            Unit
        }
    }
}
