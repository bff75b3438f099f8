package com.evsanor.pressreader.android.core.catalog;

import java.util.Date;

/**
 * One issue of a publication as the order screen lists it: its date, and the version and key of
 * that issue when they are known (a bare date leaves them unset).
 */
public class IssueDate {

	public Date date;
	public int issueVersion;
	public String issueKey;

	public IssueDate(Date date) {
		this.date = date;
	}

	/** The publication's current issue. */
	public IssueDate(Publication2 publication) {
		this.date = publication.issueDate;
		this.issueVersion = publication.issueVersion;
		this.issueKey = publication.issueKey;
	}
}
