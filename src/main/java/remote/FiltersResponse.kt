package remote

/**
 * The books catalog's filter groups as the server returns them: genres (categories) and languages,
 * each with its publication count. Absent filters give an empty filter list.
 */
data class FiltersResponse(val filters: Filters?) {

    data class Filters(
        val categories: List<Category> = emptyList(),
        val languages: List<Language> = emptyList()
    )

    data class Category(val id: Int?, val name: String?, val count: Int?)

    data class Language(val name: String, val isoCode: String?, val count: Int)
}
