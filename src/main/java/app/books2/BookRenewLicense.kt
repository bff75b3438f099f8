package app.books2

import com.google.gson.annotations.SerializedName

/**
 * Class BookRenewLicense representing details related to the renewal of a book license.
 *
 * @property status The renewal status of the book.
 * @property message The message associated with the renewal, if any.
 * @property license The details of the license associated with the book, if any.
 */
data class BookRenewLicense(
        @SerializedName("status") var status: RenewalStatus,
        @SerializedName("message") var message: BookRenewLicenseMessage?,
        @SerializedName("license") var license: LicenseItem?
)
