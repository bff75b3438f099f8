package mapper

/**
 * A conversion from one model form to another: subclasses give H (the forward mapping) and, where
 * the form can be stored back, mapBack. kind is the variant number the mapper was built with.
 */
abstract class Mapper<F, T>(@JvmField val kind: Int) {

    abstract fun H(from: F): T

    open fun mapBack(to: T): F = throw UnsupportedOperationException("${javaClass.simpleName} maps one way")

    fun map(from: F): T = H(from)

    fun mapItems(from: List<F>): List<T> = from.map { H(it) }
}
