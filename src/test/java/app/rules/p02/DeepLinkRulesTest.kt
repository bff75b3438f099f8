package app.rules.p02

import android.net.Uri
import app.HostRunner
import app.TestApp
import app.di5.AppContainer
import app.library.LibraryItem
import app.library.MyLibraryCatalog
import com.evsanor.pressreader.android.deeplinking.DeepLinkItem
import com.evsanor.pressreader.android.deeplinking.DeepLinkResolver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/**
 * Where an issue link leads (job 38, MainActivity.readDeepLinkCommand): the reader for a readable library copy, My
 * Library for one still loading, the order screen otherwise; a resolver on the started app's parts, over a library
 * of one item.
 */
@RunWith(HostRunner::class)
class DeepLinkRulesTest : TestApp() {
    private val item = LibraryItem().apply { issueCode = "pv0220261214"; serviceIssueId = "svc-7" }

    private fun resolver(): DeepLinkResolver {
        val app = AppContainer.getInstance().deepLinkResolver!!.get()
        val library = MyLibraryCatalog(app.serviceManager, null).apply { items = arrayListOf(item) }
        return DeepLinkResolver(
            app.appConfiguration, library, app.resourcesManager, app.serviceManager, app.applyRadianAccessUseCase
        )
    }

    @Test
    fun libraryCopyOpensTheReaderOnceReadableElseMyLibrary() {
        item.state.set(1)
        val reader = resolver().resolveItem("PV02", "2026/12/14", null, null)
        assertEquals("svc-7", (reader as DeepLinkItem.Reader).itemId)
        item.state.set(0)
        val library = resolver().resolveItem("PV02", "2026/12/14", "1", "true") as DeepLinkItem.MyLibrary
        assertEquals("PV02", library.cid)
        assertTrue(library.autoDownload)
        assertFalse(library.addToMyLibrary)
    }

    @Test
    fun unreadableDateSkipsTheLibraryForTheOrderScreen() {
        item.state.set(1)
        val order = resolver().resolveItem("pv02", "14.12.2026", "true", "1") as DeepLinkItem.NewOrder
        assertEquals("pv02", order.cid)
        assertFalse(order.forceDownload)
        assertTrue(order.addToMyLibrary)
    }

    @Test
    fun webLinkPathLosesItsIndexMarkerAndSlashes() {
        assertEquals("abc", DeepLinkResolver.normalizePath(Uri.parse("https://example.org/google_index/abc/")))
    }
}
