/*
 * Answers each HTTP request from the book's ZipFile, or from the app's AssetManager when the
 * archive has no such entry. The request path, without its leading slash, must start with
 * BookSource.basePath, and the rest of the path names the entry. Entries flagged in the settings
 * are decrypted and returned whole, while assets are streamed in chunks. Any failure, including an
 * unknown base path, ends in a 404, and every response carries Access-Control-Allow-Origin: * so
 * that pages from other origins can fetch the content.
 */
package app.server

import fi.iki.elonen.NanoHTTPD
import fi.iki.elonen.NanoHTTPD.IHTTPSession
import fi.iki.elonen.NanoHTTPD.Response
import logging.Logger
import java.io.ByteArrayInputStream

// Serves the entries of the book archive below a random base path, falling back to bundled assets.
class BookRequestHandler(val source: BookSource, port: Int) : NanoHTTPD(port) {

    override fun serve(session: IHTTPSession): Response {
        val path = session.uri.substring(1)
        val basePath = source.basePath

        if (!path.startsWith(basePath)) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "Not Found").apply {
                addHeader("Access-Control-Allow-Origin", "*")
            }
        }

        return try {
            // Example: /<base>/OEBPS/ch1.xhtml gives the entry OEBPS/ch1.xhtml. A name starting
            // with manifest.json is looked up again under META-INF/ when the plain name is
            // missing.
            val entryName = path.removePrefix("$basePath/")
            val altEntryName = if (entryName.startsWith("manifest.json")) "META-INF/$entryName" else null

            val zipEntry = source.zipFile.getEntry(entryName) ?: altEntryName?.let { source.zipFile.getEntry(it) }
            if (zipEntry != null) {
                source.zipFile.getInputStream(zipEntry).use { input ->
                    val encrypted = source.settings?.flags?.containsKey(entryName)
                    val compressed = source.settings?.flags?.get(entryName) ?: false
                    val bytes = if (encrypted == true && source.decryptor != null) {
                        source.decryptor.readDecrypted(input, compressed)
                    } else {
                        input.readBytes()
                    }

                    newFixedLengthResponse(
                        Response.Status.OK,
                        getMimeTypeForFile(entryName),
                        ByteArrayInputStream(bytes),
                        bytes.size.toLong()
                    ).apply {
                        addHeader("Access-Control-Allow-Origin", "*")
                    }
                }
            } else {
                // The first open only checks that the asset exists, turning a missing asset into
                // an exception and so into a 404. That stream is closed, and a second one is
                // opened for the response.
                val probe = source.assets?.let {
                    try {
                        it.open(entryName)
                    } catch (e: Exception) {
                        Logger.error(e)
                        throw IllegalArgumentException("Entry not found $entryName")
                    }
                }
                probe?.close()
                val s = source.assets?.open(entryName)
                newChunkedResponse(Response.Status.OK, getMimeTypeForFile(entryName), s).apply {
                    addHeader("Access-Control-Allow-Origin", "*")
                }
            }
        } catch (e: Exception) {
            // Every failure, from a missing asset to a decryption error, ends in the same 404.
            Logger.tag("Books")
            Logger.error(e)
            newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "Not Found").apply {
                addHeader("Access-Control-Allow-Origin", "*")
            }
        }
    }
}
