package app.books2

import com.google.gson.annotations.SerializedName

/**
 * Class BookSponsor representing sponsor details for a purchase.
 *
 * @property id The unique identifier of the sponsor.
 * @property name The name of the sponsor.
 */
data class BookSponsor(
	@SerializedName("id") var id: String,
	@SerializedName("name") var name: String
)
