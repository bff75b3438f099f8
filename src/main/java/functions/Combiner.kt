package functions

/** Merges two values into one result (implemented by merged callback classes such as CctCallback). */
interface Combiner<A, B, R> {
    fun combine(t1: A, t2: B): R
}
