package app.download3

import app.auth.DataLoader
import java.util.concurrent.Callable

/**
 * The page load of a library document (LibraryDocument.loadPageObservable): builds its text layer
 * once (DataLoader keeps it in the document's contents) and hands on the document's id, the key
 * its pages are looked up by.
 */
class FetchLayout(@JvmField val document: LibraryDocument) : Callable<String> {
    override fun call(): String {
        DataLoader(DataLoader.TYPE_DOWNLOAD_TEXT_LAYER, document).call()
        return document.getCid()
    }
}
