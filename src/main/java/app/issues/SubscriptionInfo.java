package app.issues;

/** Prices and access of a saved issue (the `subscriptionsInfo*` columns of the issues table). */
public final class SubscriptionInfo {
    public final String basicPrice;
    public final String singleIssuePrice;
    public final boolean isFreeContent;
    public final boolean requiredAuthenticatedUser;

    public SubscriptionInfo(String basicPrice, String singleIssuePrice, boolean isFreeContent,
                            boolean requiredAuthenticatedUser) {
        this.basicPrice = basicPrice;
        this.singleIssuePrice = singleIssuePrice;
        this.isFreeContent = isFreeContent;
        this.requiredAuthenticatedUser = requiredAuthenticatedUser;
    }
}
