package app.strings

import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.Publication2

/**
 * kind 6: a failed catalog query (the hub's publications) becomes an error resource carrying the
 * failure's message, so the screen shows the error instead of ending the stream.
 */
class StringJoiner(private val kind: Int) : io.reactivex.functions.Function<Throwable, Resource<List<Publication2>>> {
    override fun apply(t: Throwable): Resource<List<Publication2>> = Resource.Error(t.message.orEmpty(), false)
}
