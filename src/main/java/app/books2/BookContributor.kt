package app.books2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A contributor of a book.
 *
 * @property id Unique identifier for the book contributor.
 * @property name The contributor name.
 * @property type The contributor type.
 * @property roles The list of roles.
 */
data class BookContributor(
	@SerializedName("id") var id: Int,
	@SerializedName("name") var name: String?,
	@SerializedName("type") var type: String?,
	@SerializedName("roles") var roles: List<String>?
) : Serializable {
	/**
	 * Check if the contributor has the A01 role.
	 */
	fun hasRoleA01() = roles?.contains("A01") == true
}
