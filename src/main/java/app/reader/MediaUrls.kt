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

/**
 * One Function1 whose behaviour is picked by type; each branch casts target and the argument to
 * its own types, so a mismatched pair throws ClassCastException.
 */
class MediaUrls(val type: Int, val target: Any?) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? = when (type) {
        7 -> {
            (target as BundleSyncManager).syncBundles()
            Unit
        }
        else -> throw IllegalArgumentException("type $type")
    }
}
