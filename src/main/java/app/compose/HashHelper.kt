package app.compose

/**
 * The outlined step of a generated hashCode that the data classes share: the running result plus the
 * value's hash, times the multiplier.
 */
class HashHelper private constructor() : io.reactivex.functions.Function<Throwable, Any> {

    @JvmField
    var kind: Int = 0

    /**
     * Kind 11: the mastheads of a publication failed to load; the hub goes on with an empty list.
     */
    constructor(kind: Int) : this() {
        this.kind = kind
    }

    override fun apply(error: Throwable): Any = emptyList<Any>()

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
