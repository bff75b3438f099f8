package com.evsanor.pressreader.android.registration

/**
 * A payment plan from the subscriptions list: its product id, name, price text (with its currency
 * symbol) and currency, the trial campaign it carries if any, whether it is a premium plan and
 * whether the user holds it.
 */
class Subscription(
    @JvmField val id: String,
    @JvmField val name: String,
    @JvmField val price: String,
    @JvmField val currency: String,
    @JvmField val promoCampaign: PromoCampaign? = null,
    @JvmField val isPremium: Boolean = false,
    @JvmField val active: Boolean = false
)

/**
 * The trial offer of a plan: its length in days.
 */
class PromoCampaign(@JvmField val duration: Int)
