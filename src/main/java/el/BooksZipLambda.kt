package el

import app.library3.MyLibraryViewModel

/**
 * Compiler-made function of the library screen: joins the library's books with the user's
 * subscriptions once both are read; the books become the screen's list.
 */
class BooksZipLambda(val kind: Int, val target: Any) : (Any?, Any?) -> Any? {
    override fun invoke(books: Any?, subscriptions: Any?): Any? {
        val viewModel = target as MyLibraryViewModel
        val list = (books as List<*>).filterNotNull()
        viewModel.bookItems.clear()
        viewModel.bookItems.addAll(list)
        viewModel.totalCount = list.size
        return list
    }
}
