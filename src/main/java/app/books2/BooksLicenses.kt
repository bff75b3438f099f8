/*
 * Gson-mapped wrapper for a list of license items, which can be reassigned.
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class BooksLicenses(
    @SerializedName("items")
    var items: List<LicenseItem>
)
