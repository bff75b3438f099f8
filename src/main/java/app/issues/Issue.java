package app.issues;

/**
 * One row of the catalog database's issues table, keyed by {@link #key}.
 */
public final class Issue {
    public final String key;
    public final IssueCategory category;
    public final boolean isMyNewspaper;
    public final IssueIdentity identity;
    public final int maxBackIssues;
    public final int pagesCount;
    public final IssueNewspaperInfo newspaperInfo;
    public final SubscriptionInfo subscriptionInfo;
    public final SlugInfo slugInfo;
    public final String thumbnailUrl;

    public Issue(String key, IssueCategory category, boolean isMyNewspaper, IssueIdentity identity, int maxBackIssues,
                 int pagesCount, IssueNewspaperInfo newspaperInfo, SubscriptionInfo subscriptionInfo, SlugInfo slugInfo,
                 String thumbnailUrl) {
        this.key = key;
        this.category = category;
        this.isMyNewspaper = isMyNewspaper;
        this.identity = identity;
        this.maxBackIssues = maxBackIssues;
        this.pagesCount = pagesCount;
        this.newspaperInfo = newspaperInfo;
        this.subscriptionInfo = subscriptionInfo;
        this.slugInfo = slugInfo;
        this.thumbnailUrl = thumbnailUrl;
    }
}
