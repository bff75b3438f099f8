/*
 * Copies a collection's elements into an object array while tolerating an iterator that yields
 * more or fewer elements than size reports. `a` always allocates its own result, trimming it when
 * elements run short and growing it by about half when more keep coming. `b` fills the caller's
 * array when it is large enough, and otherwise allocates a new array of the same component type.
 * Empty input gives the shared zero-length array from `a`, or the caller's array with its first
 * slot cleared by `b`.
 */
@file:JvmName("f_2")

package kotlin.jvm.internal

fun a(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0)
        // Returns the shared empty array instead of allocating, so callers may get the same
        // instance each time.
        return a
    val iterator = collection.iterator()
    if (!iterator.hasNext())
        return a
    var result = arrayOfNulls<Any>(size)
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext())
                return result
            // Infix ushr binds more loosely than +, so with i = 4 this is (12 + 1) ushr 1 = 6.
            val newResult = (i * 3) + 1 ushr 1 // grow by about half
            // When the grown size is not above i, the capacity jumps to Int.MAX_VALUE - 2, or
            // OutOfMemoryError is thrown if i is already at that cap.
            result = result.copyOf(if (newResult > i) newResult else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError())
        } else {
            if (!iterator.hasNext())
                // Fewer elements than size reported: the result is trimmed to the count actually
                // read.
                return result.copyOf(i)
        }
    }
}

fun b(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    if (size == 0) {
        if (array.size > 0)
            // The first slot is cleared so the caller can tell that nothing was copied.
            array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0)
            array[0] = null
        return array
    }
    // Reuse the given array when it is large enough, otherwise allocate one of the same component type
    @Suppress("UNCHECKED_CAST")
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext())
                return result
            val newResult = (i * 3) + 1 ushr 1 // grow by about half
            result = result.copyOf(if (newResult > i) newResult else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError())
        } else {
            if (!iterator.hasNext()) {
                if (result === array) {
                    // When the caller's array had room to spare, the slot right after the last
                    // element is set to null to mark the end, and later slots keep their old
                    // contents.
                    array[i] = null
                    return array
                }
                return result.copyOf(i)
            }
        }
    }
}

/**
 * Shared zero-length array that `a` returns for empty input.
 */
@JvmField
val a: Array<Any?> = arrayOfNulls<Any>(0)
