package com.evsanor.pressreader.android.registration;

/**
 * A payment plan offered for a service: its store id, name, price text with currency, whether it
 * is a premium plan, whether the user holds it, and the promo campaign (a trial) it carries, if any.
 */
public class Subscription {

    public String id;
    public String name;
    public String price;
    public String currency;
    public boolean isPremium;
    public boolean active;
    public PromoCampaign promoCampaign;

    public Subscription(String id, String name, String price, String currency, boolean isPremium, boolean active, PromoCampaign promoCampaign) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.currency = currency;
        this.isPremium = isPremium;
        this.active = active;
        this.promoCampaign = promoCampaign;
    }
}
