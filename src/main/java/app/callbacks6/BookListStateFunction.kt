package app.callbacks6

import app.library.LibraryItem
import app.library3.MyLibraryViewModel
import app.ui2.Resource

/** Compiler-made function of the library screen: publishes the list state the screen shows. */
class BookListStateFunction(val kind: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(state: Any?): Any? {
        @Suppress("UNCHECKED_CAST")
        (target as MyLibraryViewModel).bookListStateSubject.onNext(state as Resource<List<LibraryItem>>)
        return Unit
    }
}
