/*
 * Accepts names starting with log, leaving out FileHandler lock files containing lck.
 */
package app.logging

import java.io.File
import java.io.FilenameFilter

class LogFileFilter : FilenameFilter {
    override fun accept(dir: File, filename: String): Boolean {
        return filename.startsWith("log") && !filename.contains("lck")
    }
}
