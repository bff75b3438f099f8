package com.evsanor.pressreader.android.core.catalog;

import java.util.Date;

/**
 * One issue date of a publication, as listed by the issue calendar and the order screens. Two entries are the same
 * only when they are the same object, so the calendar finds a selected entry by its index.
 */
public class IssueDateInfo {

    /** Issue cid as the server names it (the "cid" attribute). */
    public String id;
    public String cid;
    public Date date;
    public String expungeId;
    public int version;

    public IssueDateInfo() {
    }

    public IssueDateInfo(Date date) {
        this.date = date;
    }

    /** The entry for no particular date; the value is not kept. */
    public IssueDateInfo(int unused) {
    }

    /** The entry for the issue that the publication stands for: its cid, date, version and expunge version. */
    public IssueDateInfo(Publication2 publication) {
        this.cid = publication.cid;
        this.date = publication.issueDate;
        this.version = publication.issueVersion;
        this.expungeId = publication.expungeVersion;
    }

    /** The issue version (Publication2.issueVersion's counterpart). */
    public int getIssueVersion() {
        return version;
    }

    /** The expunge version (Publication2.expungeVersion's counterpart). */
    public String getExpungeVersion() {
        return expungeId;
    }
}
