package app.callback

import issueaccess.IssueAccessStatus
import com.evsanor.pressreader.android.ui.NewspaperViewModel

// Branches of DualArgAction's kind switch that no code constructs, kept verbatim (the issue screen's NewspaperViewModel
// keeps its purchase options as PurchaseOptions and has no premiumFlag or subscriptionState).
// kind 0; the else stays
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
