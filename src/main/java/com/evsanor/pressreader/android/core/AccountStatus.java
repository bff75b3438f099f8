/*
 * Holds account data: subscription plan, status, free credits, pricing, trial flags, renewal,
 * expiration date and bundle states. It is filled through setters, for example by the parser in
 * AccountController. getFormattedTrialDays turns the trial and expiration fields into a count of
 * days left, shown only for trials that will not renew.
 */
package com.evsanor.pressreader.android.core;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AccountStatus {

	/**
	 * Static and shared by every caller. The pattern uses an unpadded day of month, for example
	 * year-month-day with the day written as 5 and not 05.
	 */
	public static final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-d", Locale.getDefault());

	private String mSubscriptionPlan;
	private int mSubscriptionStatus;
	private int mRemainingFreeCredits;
	private float mAdditionalNewspaperPrice;
	private String mAdditionalNewspaperPriceFormatted;
	private String mAdditionalNewspaperPriceCurrency;
	private boolean mShowRemainingFreeCredits;
	private boolean mIsTrial;
	/**
	 * A Boolean object so that null can mean that the renewal state is not known;
	 * getFormattedTrialDays treats null as "do not show".
	 */
	private Boolean mIsRenewed;
	private Date mExpirationDate;		
	private HashMap<String, BundleStatus> mAccountBundles;

	/**
	 * Protected, so instances are created within this package or by subclasses.
	 */
	protected AccountStatus() {
		super();
	}

	public String getSubscriptionPlan() {
		return mSubscriptionPlan;
	}
	public int getSubscriptionStatus() {
		return mSubscriptionStatus;
	}
	public int getRemainigCredits() {
		return mRemainingFreeCredits;
	}
	public float getAdditionalNewspaperPrice() {
		return mAdditionalNewspaperPrice;
	}
	public String getAdditionalNewspaperPriceFormatted() {
		return mAdditionalNewspaperPriceFormatted;
	}
	public String getAdditionalNewspaperPriceCurrency() {
		return mAdditionalNewspaperPriceCurrency;
	}
	public boolean getShowRemainingFreeCredits() {
		return mShowRemainingFreeCredits;
	}
	public boolean isTrial() {
		return mIsTrial;
	}

	public void setIsTrial(boolean value) {
		mIsTrial = value;
	}

	public void setSubscriptionPlan(String value) {
		mSubscriptionPlan = value;
	}
	public void setSubscriptionStatus(int value) {
		mSubscriptionStatus = value;
	}
	public void setRemainingFreeCredits(int value) {
		mRemainingFreeCredits = value;
	}
	public void setAdditionalNewspaperPrice(float value) {
		mAdditionalNewspaperPrice = value;
	}
	public void setAdditionalNewspaperPriceFormatted(String value) {
		mAdditionalNewspaperPriceFormatted = value;
	}
	public void setAdditionalNewspaperPriceCurrency(String value) {
		mAdditionalNewspaperPriceCurrency = value;
	}
	public void setShowRemainingFreeCredits(boolean value) {
		mShowRemainingFreeCredits = value;
	}

	public HashMap<String, BundleStatus> getAccountBundles() {
		return mAccountBundles;
	}

	public void setAccountBundles(HashMap<String, BundleStatus> value) {
		mAccountBundles = value;
	}

    public void setIsRenewed(Boolean mIsRenewed) {
        this.mIsRenewed = mIsRenewed;
    }

    public Boolean isRenewed() {
        return mIsRenewed;
    }

    public Date getExpirationDate() {
        return mExpirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.mExpirationDate = expirationDate;
    }

	/**
	 * Returns null unless the account is a trial whose renewal is known to be false. The method
	 * then steps a calendar from now toward the expiration date one day at a time. A partial day
	 * counts as a whole day: expiry 2.5 days ahead gives 3 steps. An expiry at or before now gives
	 * 0. mExpirationDate must be set whenever this path runs.
	 */
	public Long getFormattedTrialDays(){
		// The null check comes before !isRenewed() to avoid unboxing a null Boolean.
		boolean isShowExpiration = (isTrial() && isRenewed() != null && !isRenewed()) ? true : false;  
		if (isShowExpiration) {
			Date currentDate = new Date();	
			Calendar formattedCurrentDate = Calendar.getInstance();
			formattedCurrentDate.setTime(currentDate);
			Calendar formattedExpirationDate = Calendar.getInstance();
			formattedExpirationDate.setTime(mExpirationDate);	
			long numberOfDays = 0;	

			if (formattedExpirationDate.after(formattedCurrentDate)) {
				while (formattedCurrentDate.before(formattedExpirationDate)) {
					formattedCurrentDate.add(Calendar.DATE, 1);
					numberOfDays++;
				}	
			} else {
				return 0L; 
			}
		
			return numberOfDays;
		}
		return null;
	}
}
