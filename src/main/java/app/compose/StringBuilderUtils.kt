package app.compose

import app.ui2.NullableValue
import io.reactivex.functions.Function

/**
 * A compiler-made rx function of the reply steps; [kind] names the call site. Kind 5 is the
 * fallback of the book's remote reading-position read (BookRepository.getSubscription): a failed
 * read (no position stored on the server, no connection) gives an empty remote position, so the
 * locally stored position decides.
 */
class StringBuilderUtils(@JvmField val kind: Int) : Function<Any, Any> {

    override fun apply(value: Any): Any = when (kind) {
        5 -> NullableValue.EMPTY
        else -> throw IllegalArgumentException("kind $kind")
    }
}
