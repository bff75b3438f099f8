/*
 * Wraps several unrelated one-argument steps in one Function1, picks the step by the type code
 * given at construction, and casts the target and the argument to what that step needs. Type 0
 * finishes opening a book. It stores the loaded annotations in the reader's view model, reads the
 * optional encryption description and the required JSON manifest from the book's zip archive,
 * posts the details and records the open. Type 2 adds a return deep link to a URI, type 5 turns a
 * JSON element into optional bookmarks, and type 7 starts a bundle sync. Any other type throws
 * IllegalArgumentException.
 */
package app.reader

import android.content.Context
import android.net.Uri
import android.sax.RootElement
import android.util.Xml
import androidx.fragment.app.FragmentTransaction
import annotations.BookAnnotationApi
import app.analytics.OnboardingConfig
import app.article.StartElementListener2
import app.bus.EventBus
import app.catalog.cache.ArticlesSearchViewModel
import app.events.BookItemStatusEvent
import app.library.MyLibraryCatalog
import app.library4.IssueDownloadState
import app.mylibrary.MyLibraryItemDbAdapter
import app.navigation.OnboardingViewModel
import app.navigation2.Navigator2
import app.palette.BookReadingLocation
import app.reader2.BookLicenseController
import app.state.CompressionMethodListener
import app.state.FlagStore
import app.state.Manifest
import app.ui.callbacks.OnboardingCheckCallback
import app.ui2.NullableValue
import app.ui2.Resource
import bookdata.BookBookmarks
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager
import com.evsanor.pressreader.android.publications.adapter.SearchPagerAdapter
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import java.io.File
import java.util.zip.ZipFile
import kotlin.jvm.internal.Ref
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role

class MediaUrls(val type: Int, val target: Any?) : Function1<Any?, Any?> {

    /**
     * The argument and target are cast without checks, so a caller that pairs a type with the
     * wrong argument or target gets a ClassCastException.
     */
    override fun invoke(o: Any?): Any? = when (type) {
        0 -> {
            val (openBookDetails, readingLocation, content) = o as Triple<
                    BookLicenseController.OpenBookDetails, BookReadingLocation, BookReaderViewModel.BookContent>
            val viewModel = target as BookReaderViewModel
            // Assigned before detailsState is set, so observers that setValue runs already read
            // the bookmarks and highlights loaded with these details.
            viewModel.content = content
            val myLibraryItem = openBookDetails.myLibraryBookItem
            val readerIntent = openBookDetails.licenseWithMessage.license
            // The book's archive is the file named "file" in the directory that getIssueDir(true)
            // returns.
            val bookFile = File(myLibraryItem.getIssueDir(true), "file")
            // use closes the archive after both the encryption parse and the manifest read inside
            // it, also when either of them throws.
            ZipFile(bookFile).use { zipFile ->
            var encManifest: FlagStore? = null
            val entry = zipFile.getEntry("META-INF/encryption.xml")
            // A book without an encryption entry keeps encManifest null, and BookReaderDetails
            // carries it as a null encryptionManifest.
            if (entry != null) {
                encManifest = FlagStore()
                zipFile.getInputStream(entry).use { stream -> Xml.parse(
                    stream,
                    Xml.Encoding.UTF_8,
                    RootElement("urn:oasis:names:tc:opendocument:xmlns:container", "encryption").apply {
                        // Listeners are set only on the CipherReference and Compression elements
                        // under EncryptedData; the parser reads the other elements but does
                        // nothing with them.
                        val encryptedData = getChild("http://www.w3.org/2001/04/xmlenc#", "EncryptedData")
                        // Shared by the CipherReference and Compression listeners
                        val cipherReference = Ref.ObjectRef<String>().apply {
                            element = ""
                        }
                        encryptedData.getChild("http://www.w3.org/2001/04/xmlenc#", "CipherData").getChild(
                            "http://www.w3.org/2001/04/xmlenc#",
                            "CipherReference"
                        ).setStartElementListener(
                            StartElementListener2(1, cipherReference)
                        )
                        // The Compression listener gets the same reference object as the
                        // CipherReference listener, and the not-null assertion holds because
                        // encManifest was assigned just above.
                        encryptedData.getChild("http://www.w3.org/2001/04/xmlenc#", "EncryptionProperties").getChild(
                            "http://www.w3.org/2001/04/xmlenc#",
                            "EncryptionProperty"
                        ).getChild(
                            "http://www.idpf.org/2016/encryption#compression",
                            "Compression"
                        ).setStartElementListener(
                            CompressionMethodListener(
                                encManifest!!,
                                cipherReference
                            )
                        )
                    }.contentHandler) }
            }
            // This uses setValue rather than postValue, so this step has to run on the main
            // thread, as LiveData requires.
            viewModel.detailsState.setValue(
                Resource.Success(
                    BookReaderViewModel.BookReaderDetails(
                        myLibraryItem,
                        readerIntent,
                        bookFile,
                        encManifest,
                        myLibraryItem.isSample,
                        readingLocation,
                        viewModel.gson.fromJson<Manifest>(
                            zipFile.getInputStream(zipFile.getEntry("META-INF/manifest.json"))
                                .bufferedReader().use {
                                    it.readText()
                                }, Manifest::class.java)
                    ), false
                )
            )
            }
            // The opened flag is stored and the library change announced only on the first open;
            // the status event below is posted on every open.
            if (!myLibraryItem.isOpened) {
                myLibraryItem.isOpened = true
                MyLibraryItemDbAdapter.updateItem(myLibraryItem)
                EventBus.instance.post(MyLibraryCatalog.LibraryChangedEvent())
            }
            EventBus.instance.post(BookItemStatusEvent(myLibraryItem, BookItemStatusEvent.ItemStatusType.IS_OPENED))
            Unit
        }
        2 -> {
            val pair = o as Pair<Uri, Any?>
            val context = target as Context
            Pair(
                pair.first.buildUpon().appendQueryParameter(
                    "returnUrl", "${context.getString(R.string.scheme)}://${context.getString(R.string.deeplink_host)}"
                ).build(), pair.second
            )
        }
        5 -> {
            val jsonElement = o as JsonElement
            // This cast statement smart-casts target, so the branch below can read its gson.
            target as BookAnnotationApi
            // Only a JSON object is parsed; arrays, primitives and JsonNull give
            // NullableValue.EMPTY without a parse attempt.
            if (jsonElement.isJsonObject) {
                NullableValue.of(
                    target.gson.fromJson(
                        jsonElement.toString(), BookBookmarks::class.java
                    )
                )
            } else {
                NullableValue.EMPTY
            }
        }
        7 -> {
            (target as BundleSyncManager).syncBundles()
            Unit
        }
        else -> throw IllegalArgumentException("type $type")
    }
}

/** The book-load result handler (type 0: the loaded book's details posted to the reader), as the book reader names it. */
typealias BookLoadedHandler = MediaUrls

/** The sign-in URL mapper (type 2) and the bookmarks parser (type 5), as their callers name this class. */
typealias ReaderActionDispatcher = MediaUrls

/** The book reader's error logger (kind 0) under the names its bookmark and highlight deletes use. */
typealias BookmarkErrorHandler = ReaderErrorLogger
typealias HighlightErrorHandler = ReaderErrorLogger

/** The book reader's load-failure handler (kind 1 posts the error to contentState), as the reader names it. */
typealias BookLoadErrorHandler = ReaderErrorHandler
