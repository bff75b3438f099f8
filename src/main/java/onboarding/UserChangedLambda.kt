package onboarding

import app.library3.MyLibraryViewModel

/** Compiler-made function of the library screen: the signed-in user changed, so its books are read again. */
class UserChangedLambda(val kind: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? {
        (target as MyLibraryViewModel).updateBooks(true)
        return Unit
    }
}
