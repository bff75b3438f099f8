package app.books2

import com.google.gson.annotations.SerializedName

/**
 * Class UserKey representing user key details.
 *
 * @property keyCheck The key used for checking the user.
 */
data class UserKey(
	@SerializedName("key_check") var keyCheck: String
)
