/*
 * Gives abstract key-value preferences two copy methods, which differ only in the frozen flag
 * passed to MutablePreferences.
 */
package app.core

abstract class Preferences {
    abstract fun asMap(): Map<Key<*>, Any?>

    abstract fun <T> getValue(key: Key<T>): T

    public fun copyMutable(): MutablePreferences {
        // toMutableMap builds a new map, so the copy's entry set is separate from this map.
        return MutablePreferences(asMap().toMutableMap(), false)
    }

    public fun copyFrozen(): MutablePreferences {
        return MutablePreferences(asMap().toMutableMap(), true)
    }

    /**
     * Equality and hashing use only the name, so keys of different T with the same name address
     * one entry.
     */
    class Key<T>(val name: String) {
        override fun equals(other: Any?): Boolean {
            return other is Key<*> && name == other.name
        }

        override fun hashCode(): Int {
            return name.hashCode()
        }

        override fun toString(): String {
            return name
        }
    }

    class TypeMarker<T>
}
