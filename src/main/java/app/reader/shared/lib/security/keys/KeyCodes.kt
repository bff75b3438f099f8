package app.reader.shared.lib.security.keys

import logging.Logger
import java.io.File

/**
 * The key codes handed to the reader in a file (numbers separated by spaces, commas or lines).
 */
object KeyCodes {

    @JvmStatic
    val codes: MutableSet<Int> = LinkedHashSet()

    /** Replaces the known codes with those of [file]; an unreadable file leaves none. */
    @JvmStatic
    fun load(file: File) {
        codes.clear()
        try {
            file.readText().split(Regex("[\\s,;]+")).mapNotNullTo(codes) { it.trim().toIntOrNull() }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
