/*
 * Records a file's absolute path lowercased with the default locale, plus its length and
 * last-modified time, all read once when constructed.
 */
package app.cache.file

import java.io.File
import java.util.Locale

class FileSnapshot(file: File) {
    val path: String
    val length: Long
    val lastModified: Long

    init {
        val absolutePath = file.absolutePath
        val locale = Locale.getDefault()
        val lowerCase = absolutePath.lowercase(locale)
        path = lowerCase
        length = file.length()
        lastModified = file.lastModified()
    }
}
