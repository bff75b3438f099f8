package app.subscription

/**
 * What a purchase flow step buys when it is not a subscription plan: a bundle, or a newspaper
 * bought through a bundle.
 */
sealed interface Purchasable {
    class Bundle : Purchasable
    class BundleNewspaper : Purchasable
}
