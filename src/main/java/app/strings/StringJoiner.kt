package app.strings

import app.ui2.Resource

/**
 * kind 6: a failed catalog query (the hub's publications) becomes an error resource carrying the
 * failure's message, so the screen shows the error instead of ending the stream.
 */
class StringJoiner<T>(private val kind: Int) : io.reactivex.functions.Function<Throwable, Resource<T>> {
    override fun apply(t: Throwable): Resource<T> = Resource.Error(t.message.orEmpty(), false)
}
