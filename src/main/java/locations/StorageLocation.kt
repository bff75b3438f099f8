package locations

import java.io.File

/**
 * A place downloads can be stored: the app's folder, the volume it sits on and the title shown for it.
 * Two locations are the same place when their folders are, whatever their titles.
 */
class StorageLocation(val directory: File, val root: File?, val title: String) {
    var isDefault = false

    override fun equals(other: Any?): Boolean = other is StorageLocation && other.directory == directory

    override fun hashCode(): Int = directory.hashCode()
}
