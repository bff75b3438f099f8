package app.ui.compose

import app.analytics.AnalyticsSetup
import app.issue.IssueViewHolderAction

// Branches of DispatchFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 1, 3

        1 -> {
            AnalyticsSetup.refresh()
            Unit
        }
        3 -> {
            val issueEntity = p0 as IssueViewHolderAction
            issueEntity.entity.toModel()
        }
