/*
 * Runs one of three background jobs chosen by a numeric kind: fetching an item's activation,
 * loading the user's active bundles from a service, or listing the library's book items. What
 * input must be depends on the kind, and an input of the wrong type fails its cast with
 * ClassCastException.
 */
package app.library

import app.books.library.LibraryDependencies
import app.data.ApiRequest
import app.data.BundleProductParser
import app.data.CatalogEntryParser
import com.evsanor.pressreader.android.core.Service
import library.LibraryBookItem
import java.util.ArrayList
import java.util.concurrent.Callable
import kotlin.jvm.internal.Ref

class TaskCallable constructor(@JvmField val what: Int, @JvmField val input: Any) : Callable<Any> {

	@Throws(Exception::class)
	override fun call(): Any? {
		// Any kind other than 0 or 1 falls to the book listing, so input must then be
		// LibraryDependencies.
		return when (what) {
			DOWNLOAD_MAIN_INFO -> (input as MyLibraryItemDownloader).loadActivation()
			LOAD_USER_BUNDLES -> {
				val loadedItems = ArrayList<bundles.UserBundleProduct>()

				val request = ApiRequest("get-active-user-bundles", false)
				val bundleRef = Ref.ObjectRef<Any?>()

				// Both parsers get the same bundleRef, and they are registered before request() so
				// they are in place when the response is read.
				request.responseElement.getChild("user-bundles").getChild("user-bundle").setStartElementListener(BundleProductParser(loadedItems, bundleRef))

				val service = input as Service
				val item = request.responseElement.getChild("user-bundles").getChild("user-bundle").getChild("bundle-items").getChild("item")
				item.setStartElementListener(CatalogEntryParser(bundleRef, service))

				val paramMap = null

				request.request(service, paramMap)
				// Returned after request() finishes, holding whatever BundleProductParser added to
				// it.
				loadedItems
			}
			else -> (input as LibraryDependencies).myLibraryCatalog.getItems().filter { it is LibraryBookItem }
		}
	}

	companion object {
		val DOWNLOAD_MAIN_INFO = 0
		val LOAD_USER_BUNDLES = 1
	}
}
