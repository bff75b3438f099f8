package entity;

/** A publication's latest issue as saved with it; issueDate is in milliseconds. */
public final class LatestIssue {
    public final long id;
    public final String cid;
    public final String key;
    public final Long issueDate;
    public final Integer version;
    public final Integer pageHeight;
    public final Integer pageWidth;

    public LatestIssue(long id, String cid, String key, Long issueDate, Integer version, Integer pageHeight,
                       Integer pageWidth) {
        this.id = id;
        this.cid = cid;
        this.key = key;
        this.issueDate = issueDate;
        this.version = version;
        this.pageHeight = pageHeight;
        this.pageWidth = pageWidth;
    }
}
