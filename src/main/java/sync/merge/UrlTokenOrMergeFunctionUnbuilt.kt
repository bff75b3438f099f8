package sync.merge

import android.net.Uri
import app.books2.RemoteBook
import com.google.gson.JsonObject
import library.LibraryBookItem
import java.util.LinkedHashSet

// Branches of UrlTokenOrMergeFunction's kind switch that no code in this part of the program constructs, kept verbatim.
// the else (library books merge: local books removed remotely and remote ids to download); built: 0 (AccountsComponent)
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
