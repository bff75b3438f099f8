package paging

/**
 * The paging flags of one list. The default is not loading, can load more, empty and no error.
 * Equality, hash and copy cover the four flags.
 */
data class PagingState(
    val isLoading: Boolean = false,
    val canLoadMore: Boolean = true,
    val isEmpty: Boolean = true,
    val isError: Boolean = false,
    val errorMessage: String? = null,
) {
    /** The list's footer row: the loader while a page loads, else the error with its retry. */
    val showLoader: Boolean get() = isLoading
    val showError: Boolean get() = isError
}
