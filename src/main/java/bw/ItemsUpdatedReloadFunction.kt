package bw

import app.library3.MyLibraryViewModel

/** Compiler-made function of the library screen: a sync updated library items, so the list is read again. */
class ItemsUpdatedReloadFunction(val kind: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? {
        (target as MyLibraryViewModel).updateBooks(false)
        return Unit
    }
}
