/*
 * Turns an exception into a replacement exception by comparing its localized message with the enum
 * constant names; each constant also carries a localizedError string.
 */
package io.jalbetix.androidsdk.navigator

internal enum class NavigatorError(val localizedError: String) {

    INSTANTIATION_FAILURE("InstantiationException"),
    INTERNAL_ERROR("IllegalStateException"),
    GENERIC("generic"),
    COMPARATOR_ERROR("comparatorError"),
    CORE_ERROR("coreError"),
    PARSE_ERROR("parseError");
    companion object {
        /**
         * Messages equal to "INSTANTIATION_FAILURE" or "INTERNAL_ERROR" get a new exception with a
         * fixed text and no cause. Every other message, including null or "IllegalStateException",
         * falls through to an exception that wraps the original as its cause.
         */
        fun errorDescription(localizedError: Exception): Exception {
            if (localizedError.localizedMessage == INSTANTIATION_FAILURE.name) {
                return Exception("instantiationFailure")
            } else if (localizedError.localizedMessage == INTERNAL_ERROR.name) {
                return Exception("internal error")
            } else if (localizedError.localizedMessage == GENERIC.name) {
                return Exception(localizedError)
            } else if (localizedError.localizedMessage == COMPARATOR_ERROR.name) {
                return Exception(localizedError)
            } else if (localizedError.localizedMessage == CORE_ERROR.name) {
                return Exception(localizedError)
            } else if (localizedError.localizedMessage == PARSE_ERROR.name) {
                return Exception(localizedError)
            } else {
                return Exception(localizedError)
            }
        }
    }
}
