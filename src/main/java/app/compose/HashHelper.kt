package app.compose

/**
 * The outlined step of a generated hashCode that the data classes share: the running result plus the
 * value's hash, times the multiplier.
 */
class HashHelper private constructor() {
    companion object {
        @JvmStatic
        fun combine(value: Int, result: Int, multiplier: Int): Int = (result + value.hashCode()) * multiplier

        /** The outlined `new StringBuilder(text)` that string concatenations start from. */
        @JvmStatic
        fun builderOf(text: String): StringBuilder = StringBuilder(text)

        /** The same outlined `new StringBuilder(text)`, under the name other callers use. */
        @JvmStatic
        fun wrap(text: String): StringBuilder = StringBuilder(text)
    }
}
