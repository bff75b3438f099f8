package app.state

import app.books2.BookAccessInfo
import app.core.LicenseDecryptor
import app.device.DeviceIdentifier
import app.random.SeededRandom
import java.util.zip.ZipFile

/**
 * Holds decoded resource text by href. linkedMapOf keeps insertion order.
 */
class BookTextCache(private val decryptionKeys: DeviceIdentifier) {
    val textCache = linkedMapOf<String, BookTextWithHref>()

    /**
     * A missing entry yields an empty array, which callers decode as an empty string.
     */
    fun readEntryBytes(zipFile: ZipFile, entryFlags: FlagStore?, decryptor: BookAccessInfo, entryName: String): ByteArray {
        val je = zipFile.getEntry(entryName)

        if (je != null) {
            val cipher = LicenseDecryptor(decryptor, decryptionKeys, SeededRandom(0))

            return zipFile.getInputStream(je).use {
                val contains = (entryFlags?.flags?.contains(entryName) == true)
                // An entry listed without a value is read with false.
                val entryFlag: Boolean = (entryFlags?.flags?.get(entryName) ?: false)

                // Only entries listed in the flag store are decrypted; the rest are read as-is.
                if (contains) {
                    cipher.readDecrypted(it, entryFlag)
                } else {
                    it.readBytes()
                }
            }
        } else {
            return byteArrayOf()
        }
    }

    /** The decoded texts by href, under the name the in-book search reads. */
    val texts: LinkedHashMap<String, BookTextWithHref> get() = textCache

    /** A text resource's entry as the in-book search reads it: decrypted when the manifest lists it. */
    fun readText(zipFile: ZipFile, license: BookAccessInfo, entryFlags: FlagStore?, entryName: String): ByteArray =
        readEntryBytes(zipFile, entryFlags, license, entryName)

    data class BookTextWithHref(val href: String, val text: String, val position: Int)

    companion object {
        /** The zip entry of a resource's searchable text (its text blob). */
        fun entryPath(href: String): String = blobPathFor(href)

        // Maps a resource href to its text blob, e.g. "dir/name.xhtml" -> "blobs/name.blob.txt".
        fun blobPathFor(href: String): String {
            val from = href.lastIndexOf('/') + 1
            // Only the last extension is dropped: "x/a.b.xhtml" gives "blobs/a.b.blob.txt". With
            // no dot after the last slash, substring throws.
            val to = href.lastIndexOf('.')

            return "blobs/${href.substring(from, to)}.blob.txt"
        }
    }
}
