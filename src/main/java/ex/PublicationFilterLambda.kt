package ex

import app.library.LibraryItem
import app.library3.MyLibraryViewModel

/**
 * Compiler-made function of the library screen: the combined list, narrowed to the publication of
 * the filter when one is set.
 */
class PublicationFilterLambda(val kind: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(list: Any?): Any? {
        val viewModel = target as MyLibraryViewModel
        val query = viewModel.query
        val items = (list as List<*>).filterIsInstance<LibraryItem>().filter { query == null || it.cid == query }
        return items
    }
}
