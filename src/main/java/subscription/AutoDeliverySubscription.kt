package subscription

/**
 * Plain value holder; equality, hashing and copy come from being a data class.
 */
data class AutoDeliverySubscription(
    val id: Long,
    @JvmField val serviceName: String,
    @JvmField val cid: String,
    val title: String,
    val country: String,
    val language: String
) {
    /** The id, as the Java subscription manager reads it. */
    @JvmField val subscriptionId: Long = id
}
