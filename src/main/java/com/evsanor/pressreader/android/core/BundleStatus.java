/*
 * Immutable holder for a product name and an issue start and end date, all kept exactly as the
 * strings passed to the constructor.
 */
package com.evsanor.pressreader.android.core;

public class BundleStatus {
	
	private String mProductName;
	private String mIssueStarDate;
	private String mIssueEndDate; 
	public BundleStatus(String productName, String issueStarDate, String issueEndDate){
		mProductName = productName;
		mIssueStarDate = issueStarDate;
		mIssueEndDate = issueEndDate;
	}
	public String getProductName() {
		return mProductName;
	}
	public String getIssueStarDate() {
		return mIssueStarDate;
	}
	public String getIssueEndDate() {
		return mIssueEndDate;
	}
}
