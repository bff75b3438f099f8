/*
 * A javax.inject Provider whose output depends on which constructor built it. The module
 * constructor sets kind 0, and the context-holder constructor sets kind 1 and keeps only the
 * delegating provider as source.
 */
package app.inject

import app.analytics3.AnalyticsTracker
import app.di5.ContextHolder
import app.factory2.DelegatingProvider
import com.google.gson.GsonBuilder
import javax.inject.Provider as d_2
import app.factory3.InternalModule

// kind 0 provides a lenient Gson, any other kind provides the tracker set
class GsonProvider private constructor(val kind: Int, val source: Any) : d_2<Any> {
    constructor(module: InternalModule) : this(0, module)
    /**
     * The context holder is dropped here and only the delegating provider is stored as source.
     */
    constructor(contextHolder: ContextHolder, provider: DelegatingProvider) : this(1, provider)

    override fun get(): Any {
        return when (kind) {
            0 -> {
                // A new Gson is built on every call, so nothing is cached.
                GsonBuilder().setLenient().create()
            }
            else -> {
                // This cast holds only because kind 1 is set solely by the constructor that stores
                // a DelegatingProvider. The value it returns must also be an AnalyticsTracker, or
                // a ClassCastException is thrown.
                val interceptors = source as DelegatingProvider
                HashSet(listOf(interceptors.get() as AnalyticsTracker))
            }
        }
    }
}
