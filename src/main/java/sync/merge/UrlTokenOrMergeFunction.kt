package sync.merge

import android.net.Uri
import app.books2.RemoteBook
import com.google.gson.JsonObject
import library.LibraryBookItem
import java.util.LinkedHashSet

/**
 * kind 0 adds an access token to a URL; any other kind merges local and remote book lists.
 */
class UrlTokenOrMergeFunction(
    val kind: Int
) : (Any, Any) -> Any {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any, second: Any): Any {
        return when (kind) {
            0 -> {
                val localEntry = first as JsonObject
                val accessToken = second as String
                // Throws if params or url is missing. The token is appended even when the URL
                // already has one, so "x?a=1" with token "t" becomes "x?a=1&accessToken=t".
                val originalUrl = localEntry.getAsJsonObject("params").get("url").asString
                Uri.parse(originalUrl).buildUpon().appendQueryParameter("accessToken", accessToken).build().toString()
            }
            else -> {
                // Drops local books that are gone remotely (unless downloading) and collects remote ids missing locally
                val localBooks = first as List<LibraryBookItem>
                val remoteBooks = second as List<RemoteBook>
                for (localBook in localBooks) {
                    val stillExists = remoteBooks.any { it.id.toString() == localBook.libraryBook?.cid }
                    // Books still downloading are kept even when absent remotely.
                    if (!stillExists && !localBook.isDownloading) {
                        localBook.removeFromLibrary()
                    }
                }
                // LinkedHashSet keeps the remote order and drops duplicate ids.
                val booksForDownload = LinkedHashSet<String>()
                for (remoteBook in remoteBooks) {
                    val alreadyLocal = localBooks.any { it.cid == remoteBook.id.toString() }
                    if (!alreadyLocal) {
                        booksForDownload.add(remoteBook.id.toString())
                    }
                }
                // Returns all remote books, not only new ones, paired with the ids to download.
                Pair(remoteBooks, booksForDownload)
            }
        }
    }
}
