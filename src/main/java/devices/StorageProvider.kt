package devices

import java.io.File

/** Where the user's own storage folder is, when one is set (the storage settings list it first). */
interface StorageProvider {
    fun customStorageDir(): File?
}
