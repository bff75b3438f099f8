package com.evsanor.pressreader.android.core;

/**
 * The reader's remaining issue allowance on a service: how many issues are left, whether the
 * account is subscribed, whether the allowance is unlimited and whether it is active.
 */
public class RemainingIssues {

	public int count;
	public boolean subscribed;
	public boolean unlimited;
	public boolean active;

	public boolean isUnlimited() {
		return unlimited;
	}
}
