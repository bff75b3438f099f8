package app.books2

import catalog3.Language

import com.google.gson.annotations.SerializedName

/**
 * Grouped search results per language and/or category.
 *
 * @property categories List of categories found in the collection.
 * @property language List of languages found in the collection.
 */
data class BooksAggregates(
	@SerializedName("categories") val categories: List<BookCategory>?,
	@SerializedName("language") val language: List<Language>?
)
