/*
 * Gson-mapped holder for the value read from the encrypted_value field.
 */
package app.books2

import com.google.gson.annotations.SerializedName

data class ContentKey(
    @SerializedName("encrypted_value")
    var encryptedValue: String
)
