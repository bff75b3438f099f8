package app.cache.file

import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * File and stream helpers shared by the caches, downloads and readers.
 */
object IoUtils {

    /** Closes the closeable, if any, and ignores a failure. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun close(closeable: Closeable?) = closeQuietly(closeable)

    /** The stream's text, line by line without the line breaks, as the callers parse it; the stream is closed. */
    @JvmStatic
    fun readFully(input: InputStream): StringBuilder {
        val text = StringBuilder()
        BufferedReader(InputStreamReader(input, Charsets.UTF_8)).use { reader ->
            var line = reader.readLine()
            while (line != null) {
                text.append(line)
                line = reader.readLine()
            }
        }
        return text
    }

    @JvmStatic
    fun readAll(input: InputStream): StringBuilder = readFully(input)

    @JvmStatic
    fun readStream(input: InputStream): StringBuilder = readFully(input)

    /** The stream's text, or "" when there is no stream (an error body may be absent). */
    @JvmStatic
    fun readText(input: InputStream?): String = if (input == null) "" else readFully(input).toString()

    @JvmStatic
    fun writeText(file: File, text: String) {
        file.writeText(text, Charsets.UTF_8)
    }

    /** Copies the stream into the file at path, replacing it; the stream stays open. */
    @JvmStatic
    fun copyToFile(input: InputStream, path: String) {
        FileOutputStream(path).use { output -> input.copyTo(output) }
    }

    /** Copies a file; with keepLastModified the copy keeps the source's modification time. */
    @JvmStatic
    fun copyFile(source: File, target: File, keepLastModified: Boolean) {
        source.copyTo(target, overwrite = true)
        if (keepLastModified) {
            target.setLastModified(source.lastModified())
        }
    }

    /** Deletes a file, or a folder with everything in it; true when nothing is left. */
    @JvmStatic
    fun deleteRecursive(file: File?): Boolean = file == null || !file.exists() || file.deleteRecursively()

    @JvmStatic
    fun deleteDirectory(dir: File?): Boolean = deleteRecursive(dir)

    @JvmStatic
    fun delete(file: File?): Boolean = deleteRecursive(file)

    @JvmStatic
    fun deleteRecursively(file: File?): Boolean = deleteRecursive(file)

    @JvmStatic
    fun deleteFileOrDir(file: File?): Boolean = deleteRecursive(file)

    @JvmStatic
    fun deleteFile(file: File?): Boolean = file == null || !file.exists() || file.delete()

    /** Extracts every entry of the archive under dir; the names extracted are added to extracted. */
    @JvmStatic
    fun extractZip(zip: File, dir: File, extracted: MutableList<String>) {
        ZipFile(zip).use { archive ->
            for (entry in archive.entries()) {
                extract(archive, entry, dir)
                extracted.add(entry.name)
            }
        }
    }

    /** Extracts only the named entries of the archive under dir. */
    @JvmStatic
    fun extractEntries(zip: File, dir: File, names: List<String>) {
        ZipFile(zip).use { archive ->
            for (name in names) {
                archive.getEntry(name)?.let { extract(archive, it, dir) }
            }
        }
    }

    private fun extract(archive: ZipFile, entry: ZipEntry, dir: File) {
        val target = File(dir, entry.name)
        val base = dir.canonicalPath
        val path = target.canonicalPath
        if (path != base && !path.startsWith(base + File.separator)) {
            throw IOException("Entry is outside the target folder: ${entry.name}")
        }
        if (entry.isDirectory) {
            target.mkdirs()
            return
        }
        target.parentFile?.mkdirs()
        archive.getInputStream(entry).use { input -> copyToFile(input, target.absolutePath) }
    }

    /** Adds the stream's bytes to the archive as an entry named name. */
    @JvmStatic
    fun addEntry(zip: ZipOutputStream, name: String, input: InputStream) {
        zip.putNextEntry(ZipEntry(name))
        input.copyTo(zip)
        zip.closeEntry()
    }

    /** A byte count for people: 512 B, 2.9 KB, 1.5 MB, 3.2 GB. */
    @JvmStatic
    fun formatSize(bytes: Long): String {
        if (bytes < 1024) {
            return "$bytes B"
        }
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }

    /** A speed in bytes per second, in the units of formatSize (the caller adds "/s"). */
    @JvmStatic
    fun formatSpeed(bytesPerSecond: Long): String = formatSize(bytesPerSecond)

    /** The CRC32 of the text's bytes in hex without leading zeros (a cache key, e.g. "1a2b3c"). */
    @JvmStatic
    fun computeCRC32(text: String): String {
        val crc = java.util.zip.CRC32()
        val bytes = text.toByteArray()
        crc.update(bytes, 0, bytes.size)
        return java.lang.Long.toHexString(crc.value)
    }
}
