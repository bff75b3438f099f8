package app.books2

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A series is a sequence of linked books.
 *
 * @property id Series identifier.
 * @property title Series title.
 * @property subtitle Series subtitle.
 * @property number The number of a book inside a series.
 */
data class BookSeries(
	@SerializedName("id") var id: Int,
	@SerializedName("title") var title: String?,
	@SerializedName("subtitle") var subtitle: String?,
	@SerializedName("number") var number: String?
) : Serializable
