package cl

import io.reactivex.Single

/**
 * Compiler-made function of the library screen: the library's books as the list's source (kind 12;
 * target is the screen's view model).
 */
class BooksToSingleFunction(val kind: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(books: Any?): Any? = Single.just(books ?: emptyList<Any>())
}
