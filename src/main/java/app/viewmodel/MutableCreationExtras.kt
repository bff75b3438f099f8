package app.viewmodel

/**
 * A [CreationExtras] backed by a mutable map of key-value pairs
 *
 * @param initialExtras the initial [CreationExtras]
 */

class MutableCreationExtras(
    initialExtras: CreationExtras = CreationExtras.Empty
) : CreationExtras() {
    init {
        // Seeds this map with every entry of initialExtras before any caller writes to it.
        map.putAll(initialExtras.map)
    }
}
