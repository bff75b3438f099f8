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

// Parts of MediaUrls (app/reader/MediaUrls.kt) that no code in this part of the program constructs, kept verbatim: the
// secondary constructor (type 3) and types 1, 3, 4, 6, 8, 9 and the else; built: 0 (BookLoadedHandler in app/callbacks3/BookReaderFragment.kt),
// 2 and 5 (ReaderActionDispatcher in app/auth2/OpenIdConnectProvider.kt and app/repository/BookRepository.kt), 7 (BundleSyncManager.kt:99).
// app/article2/DispatchingHandler.kt casts to app.article2.MediaUrls, another class.
    /**
     * Always selects branch 3, with the callback as target.
     */
    constructor(callback: OnboardingCheckCallback, config: OnboardingConfig)
            : this(3, callback)
        1 -> {
            val receiver = o as SemanticsPropertyReceiver
            receiver.contentDescription = target as String
            receiver.role = Role.Image
            Unit
        }
        3 -> {
            // The error is forwarded together with the current onboarding-enabled flag.
            val error = o as Throwable
            (target as OnboardingCheckCallback).invoke(OnboardingConfig.isOnboardingEnabled(), error)
            Unit
        }
        4 -> {
            logging.Logger.e(o as Throwable)
            target as OnboardingViewModel
            // With an earlier result, its data is kept inside the error Resource so it can still
            // be shown; with none, the value is reset to null.
            if (target.publicationsResult.value != null) {
                val liveData = target.publicationsResult
                liveData.k(
                    Resource.error(
                        target.resourceProvider.getString(R.string.onboarding_error_text),
                        true,
                        target.publicationsResult.value?.data,
                        false
                    )
                )
            } else {
                target.publicationsResult.setValue(null)
            }
            Unit
        }
        6 -> {
            (target as ArticlesSearchViewModel).articleItems.k(
                Resource.Error((o as Throwable).message.orEmpty(), false)
            )
            Unit
        }
        8 -> {
            // A null animation leaves the transaction's animations untouched.
            val animation = target as Navigator2.FragmentAnimation?
            if (animation != null) {
                (o as FragmentTransaction)
                    .setCustomAnimations(
                        animation.enter,
                        animation.exit,
                        animation.popEnter,
                        animation.popExit
                    )
            }
            Unit
        }
        9 -> {
            // Only Success updates the sections; null, loading and error results are ignored.
            val result = o as Resource<*>?
            if (result is Resource.Success) {
                (target as SearchPagerAdapter)
                    .updateSections(
                        (result.data as PublicationsSearchResult).newspapers.data,
                        SearchPagerAdapter.SearchSection.Publications
                    )
            }
            Unit
        }
        else -> {
            // Every other type value, including negative ones, takes this branch.
            val downloadState = target as IssueDownloadState
            downloadState.state.b(downloadState.currentState())
            Unit
        }
