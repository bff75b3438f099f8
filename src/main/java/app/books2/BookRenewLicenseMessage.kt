package app.books2

import com.google.gson.annotations.SerializedName

/**
 * Class BookRenewLicenseMessage representing a message related to the renewal of a book license.
 *
 * @property id The ID of the renewal message resource.
 * @property defaultValue The default value of the renewal message.
 * @property args The arguments for the renewal message, if applicable.
 */
data class BookRenewLicenseMessage(
        @SerializedName("resourceID") var id: String?,
        @SerializedName("resourceDefaultValue") var  defaultValue: String,
        @SerializedName("resourceArg") var args: Map<String, String>?
)
