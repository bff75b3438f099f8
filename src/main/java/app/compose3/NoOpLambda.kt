/*
 * Function object that ignores its argument and always returns null.
 */
package app.compose3

object NoOpLambda : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = null
}
