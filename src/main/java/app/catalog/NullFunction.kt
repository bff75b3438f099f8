/*
 * Singleton function that ignores its argument and always returns null.
 */
package app.catalog

object NullFunction : Function1<Any?, Any?> {
    override fun invoke(
        item: Any?,
    ): Any? {

        return null
    }
}
