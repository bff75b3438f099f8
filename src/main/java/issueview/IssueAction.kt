package issueview

/**
 * The main button of the issue screen: what tapping it does for the selected issue.
 */
enum class IssueAction {
    Read,
    Subscribe,
    PremiumRead,
    BuyIssue,
    InstallVersion,
}
