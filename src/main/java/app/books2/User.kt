package app.books2

import com.google.gson.annotations.SerializedName

/**
 * Class User representing user details.
 *
 * @property id The unique identifier for the user.
 * @property context The context of the user.
 */
data class User(
	@SerializedName("id") var id: String,
	@SerializedName("https://www.pressreader.com/lcp/user/context") var context: String?
)
