package app.article3

import app.auth.AuthorizationHandler
import com.evsanor.pressreader.android.core.Service

/**
 * Compiler-made adapter that hands an rx callback on to its target; [kind] picks how.
 * Function targets (Kotlin lambdas and function classes) get the value(s) and give back
 * their result (kind 12 as a single, for flat-map); kind 2: an [AuthorizationHandler] takes the
 * fetched default service.
 */
class ArticleCallbackAdapter(@JvmField val kind: Int, @JvmField val target: Any?) :
    io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.Function<Any?, Any?>,
    io.reactivex.functions.BiFunction<Any?, Any?, Any?> {

    /** The article details view whose text selection this adapter listens to, when it has one. */
    val detailsView: Any? get() = target

    override fun accept(t: Any?) {
        when (kind) {
            2 -> {
                val handler = target as AuthorizationHandler
                handler.service = t as Service?
                handler.hideProgress()
                handler.notifyListener(true, handler.service, false)
            }
            else -> forward(t)
        }
    }

    override fun apply(t: Any): Any? = when (kind) {
        // A flat-map step: the function's value as a single.
        12 -> io.reactivex.Single.just(forward(t) ?: Unit)
        else -> forward(t)
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(t1: Any, t2: Any): Any = when (val f = target) {
        is Function2<*, *, *> -> (f as (Any?, Any?) -> Any?).invoke(t1, t2)
        is io.reactivex.functions.BiFunction<*, *, *> -> (f as io.reactivex.functions.BiFunction<Any, Any, Any?>).apply(t1, t2)
        else -> null
    } ?: Unit

    @Suppress("UNCHECKED_CAST")
    private fun forward(t: Any?): Any? = when (val f = target) {
        is Function1<*, *> -> (f as (Any?) -> Any?).invoke(t)
        is io.reactivex.functions.Function<*, *> -> (f as io.reactivex.functions.Function<Any, Any?>).apply(t as Any)
        is io.reactivex.functions.Consumer<*> -> (f as io.reactivex.functions.Consumer<Any?>).accept(t)
        else -> null
    }
}
