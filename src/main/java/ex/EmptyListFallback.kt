package ex

import io.reactivex.Single

/** Compiler-made function: the fallback of a failed book list, an empty list. */
class EmptyListFallback(val kind: Int) : (Any?) -> Any? {
    override fun invoke(error: Any?): Any? {
        logging.Logger.e(error as? Throwable)
        return Single.just(emptyList<Any>())
    }
}
