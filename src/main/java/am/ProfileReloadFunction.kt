package am

import app.library3.MyLibraryViewModel

/** Compiler-made function of the library screen: the user's profile changed, so its books are read again. */
class ProfileReloadFunction(val kind: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? {
        (target as MyLibraryViewModel).updateBooks(true)
        return Unit
    }
}
