package app.callback

/** The order button kinds under the name the order screen reads them by (the issue screen's IssueAction). */
typealias OrderButtonType = issueview.IssueAction
