package app.glide.loaders

import p9.h_2
import v9.q_2

class ThrowingModelLoader : q_2<ModelSource, Any> {
    override fun b(model: ModelSource, width: Int, height: Int, options: h_2): q_2.a_2<Any>? {
        // Load data is never built: the missing source key fails the precondition check
        ac.a_2.k<Any>(null, "Argument must not be null")
        throw NullPointerException()
    }

    /**
     * Claims every model, so lookups always reach b, which always throws.
     */
    override fun a(model: ModelSource): Boolean {
        return true
    }
}
