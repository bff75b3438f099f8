package app.ui2

/**
 * What a screen part shows while its data loads: the data once loaded, and whether it is stale.
 */
sealed class UiState<T>(val stale: Boolean = false) {

    /**
     * The loaded data; null while nothing is loaded.
     */
    open val data: T? get() = null

    class Loading<T>(override val data: T? = null, stale: Boolean = false) : UiState<T>(stale)

    open class Success<T>(override val data: T, stale: Boolean) : UiState<T>(stale)

    /**
     * A loaded page list; stale when it may be replaced by a newer load.
     */
    class Ready<T>(data: T, stale: Boolean) : Success<T>(data, stale)

    class Error<T>(val message: String?, override val data: T? = null) : UiState<T>()
}
