package app.ui.compose

import app.article.Article

/**
 * Several mapping lambda bodies without captured values sharing one class; [id] selects the body.
 */
class MappingLambda(@JvmField val id: Int) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        when (id) {
            0 -> {
                // The value is ignored, and the result is always Unit.
                o as Boolean
                return Unit
            }
            2 -> {
                val activeBooksProducts = o as List<*>
                return io.reactivex.Observable.fromIterable(activeBooksProducts)
            }
            // The result is true only for null input.
            4 -> return o == null
            else -> throw IllegalArgumentException("kind $id")
        }
    }
}
