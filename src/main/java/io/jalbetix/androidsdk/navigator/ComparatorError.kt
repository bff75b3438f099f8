/*
 * Turns an exception whose message matches a constant into a readable one.
 */
package io.jalbetix.androidsdk.navigator

enum class ComparatorError (val localizedError: String) {
    EMPTY_LOCATOR_ARRAY ("emptyLocatorArray");

    companion object {
        fun errorDescription(localizedError: Exception): Exception {
            // Compares against the constant's name, not its localizedError; other exceptions are
            // wrapped as the cause.
            return if (localizedError.localizedMessage == EMPTY_LOCATOR_ARRAY.name) {
                Exception("Locator array empty")
            } else {
                Exception(localizedError)
            }
        }
    }
}
