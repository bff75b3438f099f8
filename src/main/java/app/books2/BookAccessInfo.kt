package app.books2

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * The licence of a book on this device: the content it opens, when it expires and the keys to decrypt it.
 *
 * @property id Identifier of the licensed content; the decrypted content id must equal it.
 * @property licenseId Where the licensed content downloads from (the content licence's contentUrl): the library
 *   copy's licence download fetches it.
 * @property bookId The book the licence is for.
 * @property expirationInfo When the licence expires; a licence without a date counts as expired.
 * @property encryption The encrypted content id and content key.
 */
data class BookAccessInfo(
    @SerializedName("id") val id: String? = null,
    @SerializedName("contentUrl") val licenseId: String? = null,
    @SerializedName("bookId") val bookId: Int = 0,
    @SerializedName("contentId") val contentId: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("expiration") val expirationInfo: ExpirationInfo = ExpirationInfo(),
    @SerializedName("encryption") val encryption: LicenseEncryption = LicenseEncryption()
) : Serializable {

    data class ExpirationInfo(
        @SerializedName("date") val date: Date? = null
    ) : Serializable

    data class LicenseEncryption(
        @SerializedName("encryptedId") val encryptedId: EncryptedValue = EncryptedValue(),
        @SerializedName("encryptedContentKey") val encryptedContentKey: EncryptedValue = EncryptedValue()
    ) : Serializable

    data class EncryptedValue(
        @SerializedName("value") val value: String? = null
    ) : Serializable
}
