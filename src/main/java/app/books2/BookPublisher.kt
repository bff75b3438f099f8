package app.books2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The entity or person responsible for making the resource available.
 *
 * @property id Unique identifier for the book publisher.
 * @property name The publisher name.
 * @property description The publisher description.
 */
data class BookPublisher(
	@SerializedName("id") var id: Int,
	@SerializedName("name") var name: String?,
	@SerializedName("description") var description: String?
) : Serializable
