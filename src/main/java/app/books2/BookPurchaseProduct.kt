package app.books2

import com.google.gson.annotations.SerializedName

/**
 * Class BookPurchaseProduct representing product details for a purchase.
 *
 * @property type The type of the product.
 * @property title The title of the product.
 * @property token The token of the product.
 * @property currency The currency in which the product is priced.
 * @property price The price of the product.
 * @property formattedPrice The formatted price of the product.
 * @property discount The discount applied to the product.
 * @property formattedDiscount The formatted discount.
 * @property total The total price.
 * @property formattedTotal The formatted total price.
 * @property productId The unique identifier for the product.
 * @property autoRenewEnabled Whether the product has auto-renewal enabled.
 * @property sponsor The sponsor information, if any.
 */
data class BookPurchaseProduct(
	@SerializedName("type") var type: String,
	@SerializedName("title") var title: String,
	@SerializedName("token") var token: String,
	@SerializedName("currency") var currency: String?,
	@SerializedName("price") var price: Float,
	@SerializedName("formattedPrice") var formattedPrice: String,
	@SerializedName("discount") var discount: Float,
	@SerializedName("formattedDiscount") var formattedDiscount: String,
	@SerializedName("total") var total: String,
	@SerializedName("formattedTotal") var formattedTotal: String,
	@SerializedName("productId") var productId: String,
	@SerializedName("autoRenewEnabled") var autoRenewEnabled: Boolean,
	@SerializedName("sponsor") var sponsor: BookSponsor?
)
