package app.books2

import com.google.gson.annotations.SerializedName

/**
 * Class BookProduct representing book product details.
 *
 * @property id The unique identifier for the product.
 * @property name The name of the product.
 */
data class BookProduct(
	@SerializedName("id") var id: String,
	@SerializedName("name") var name: String
)
