package app.issues;

/** What identifies a saved issue (the `issue*` columns of the issues table); issueDate is in milliseconds. */
public final class IssueIdentity {
    public final long issueId;
    public final int issueVersion;
    public final String cid;
    public final String key;
    public final String dateDisplayName;
    public final Long issueDate;
    public final long profileId;

    public IssueIdentity(long issueId, int issueVersion, String cid, String key, String dateDisplayName, Long issueDate,
                         long profileId) {
        this.issueId = issueId;
        this.issueVersion = issueVersion;
        this.cid = cid;
        this.key = key;
        this.dateDisplayName = dateDisplayName;
        this.issueDate = issueDate;
        this.profileId = profileId;
    }
}
