/*
 * Purchased-product display model: id and name are required, and every other text field is
 * nullable, defaulting to null.
 */
package purchase

data class PurchaseProductsVmModel(
    val id: Int,
    val productName: String,
    val balance: String? = null,
    val renewalDate: String? = null,
    val endDate: String? = null,
    val period: String? = null,
    val backArchive: String? = null
)
