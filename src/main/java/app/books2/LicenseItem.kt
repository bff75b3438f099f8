package app.books2

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A licence the account holds for a book, as the licences and licence renewal responses list it.
 *
 * @property bookId The book the licence is for.
 * @property contentId The licensed content.
 * @property type How the licence was had, e.g. "Free" or "Purchase".
 * @property status The licence's state, e.g. "Active".
 * @property expirationDate When the licence ends; null when no date is given.
 */
data class LicenseItem(
    @SerializedName("bookId") val bookId: Int = 0,
    @SerializedName("contentId") val contentId: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("expirationDate") val expirationDate: Date? = null
)
