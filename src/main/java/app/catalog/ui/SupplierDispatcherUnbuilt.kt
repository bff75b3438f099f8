package app.catalog.ui

import app.bookmarks.ArticleFlowFragment
import app.bookmarks.ArticleTextViewFragment
import app.details.Event
import app.details.PublicationDetailsFragment
import app.devicemanagement.DeviceManagementFragment
import app.navigation2.Navigator2
import app.search2.ArticleOptionsPopup
import app.ui.callbacks.ArticleImageGalleryFragment

// Branches of SupplierDispatcher's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 2, 3, 4, 5, 6, 7

private fun dispatchKind(kind: Int, target: Any?): Any? {
        when (kind) {
            1 -> {
                val receiver = target as PublicationDetailsFragment
                return receiver.viewModelProvider
            }
            
            2 -> {
                val clickEvent = Event.DownloadRequested
                (target as (Any?) -> Any?).invoke(clickEvent)
                return Unit
            }
            
            3 -> {
                val fragment = target as ArticleImageGalleryFragment
                val bundle = fragment.arguments
                // Missing arguments or a missing key give an empty string, never null.
                bundle?.getString("NEWSPAPER_PAGE")?.let { return it }
                return ""
            }
            
            4 -> {
                val action = target as () -> Any?
                action.invoke()
                return Unit
            }
            
            5 -> {
                val fragment = target as DeviceManagementFragment
                return fragment.viewModelProvider
            }
            
            6 -> {
                val fragment = target as ArticleFlowFragment
                return fragment.viewModelProvider
            }
            
            7 -> {
                val articleTextViewFragment = target as ArticleTextViewFragment
                val context = articleTextViewFragment.context
                val host = Navigator2.HostLookup.findActivity(context)
                val service = androidx.car.app.model.AppHelpers.a()
                val clickListener = ArticleTextViewFragment.ShowOriginalClickListener(articleTextViewFragment)
                val popup = ArticleOptionsPopup(host, null, null, service, null)
                popup.listener = clickListener
                // The popup is returned to the caller, not shown here.
                return popup
            }
            

            0 -> {
                val fragment = target as BooksFragment
                fragment.onRetry()
                return Unit
            }
        }
        return null
}
            
