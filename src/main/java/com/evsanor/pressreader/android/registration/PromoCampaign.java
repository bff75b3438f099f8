package com.evsanor.pressreader.android.registration;

/**
 * The promo campaign of a subscription plan: a trial of duration days.
 */
public class PromoCampaign {

    public int duration;

    public PromoCampaign(int duration) {
        this.duration = duration;
    }
}
