package app.books2

import com.google.gson.annotations.SerializedName

/**
 * Paged search or collection results.
 *
 * @property items List of book items on the current page.
 * @property meta Metadata of the result.
 * @property continuationToken The continuation token used to retrieve the next page of results.
 */
data class BookPagedResult(
	@SerializedName("items") val items: List<BookItem>? = null,
	@SerializedName("meta") val meta: app.books.search.BookSearchMeta? = null,
	@SerializedName("continuationToken") @get:JvmName("continuationTokenValue") val continuationToken: String? = null
) {
	/**
	 * Null items read as an empty list, so callers can iterate a page without checking for null.
	 */
	val itemsOrEmpty: List<BookItem> @JvmName("itemsOrEmptyValue") get() = items ?: listOf()

	/** The same list and token in the getter form the compiler-made list functions call. */
	fun getItemsOrEmpty(): List<BookItem> = itemsOrEmpty

	fun getContinuationToken(): String? = continuationToken

	/** What asks for the next page: the continuation token (null on the last page). */
	fun nextPageUrl(): String? = continuationToken
}
