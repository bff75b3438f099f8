package subscription

/**
 * Plain value holder; equality, hashing and copy come from being a data class.
 */
data class AutoDeliverySubscription(
    val id: Long,
    val serviceName: String,
    val cid: String,
    val title: String,
    val country: String,
    val language: String
)
