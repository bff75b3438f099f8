package app.article2

import app.ads.AdSession
import subscription2.SubscriptionStatus

// Branches of ActionRunner's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 3, 7

            3 -> {
                (target as SubscriptionStatus).run {
                    // False when there is no access status or at most one product id.
                    val hasSeveralProducts = accessStatus?.let { it.productIds.size > 1 } ?: false
                    val trialEnabled = trialSubscriptionsLazy.value
                    // Read once so the null check and the calls below see the same value.
                    val status = accessStatus
                    // Trial path: enabled trials plus a status matching the user's store returns
                    // true, whatever the product count.
                    if (trialEnabled && status != null &&
                        status.matchesStore(userSubscriptionStatus?.storeName)
                    ) {
                        true
                    } else {
                        // Otherwise the status must be purchasable and list more than one product
                        // id.
                        status != null && status.hasPurchasable() && hasSeveralProducts
                    }
                }
            }
            7 -> {
                (target as AdSession).timer.start()
                Unit
            }
