package annotations

import io.reactivex.Single
import app.books2.BookItem

// Several small callbacks sharing one class; kind selects which one runs.
class LambdaDispatcher(private val kind: Int) : (Any?) -> Any {
    override operator fun invoke(arg: Any?): Any {
        // Kinds 0–2 and any unknown kind return Unit; only kind 3 builds a value.
        return when (kind) {
            0 -> Unit
            1 -> Unit
            2 -> Unit
            // On error, fall back to an empty book.
            3 -> io.reactivex.Single.just(BookItem(null))
            else -> Unit
        }
    }
}
