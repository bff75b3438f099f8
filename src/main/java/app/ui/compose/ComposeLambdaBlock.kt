/*
 * Creates callbacks for issue details: a top-bar composable, a loader that sends a Glide bitmap
 * request to a listener, and a handler for a finished catalog load. The handler only acts on a
 * non-null result value and ignores the error argument. It first publishes the publication and its
 * favorite status on the view model, then, if a service and cid are known, starts loading the
 * cached catalog list.
 */
package app.ui.compose

import android.app.Activity
import android.graphics.Bitmap
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp
import callbacks.ViewModelCallback
import com.bumptech.glide.RequestBuilder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.publications.model.FavoriteStatus
import app.details.Event
import app.details.PublicationDetailsUiState
import publications.PublicationInfoViewModel
import app.ui2.Resource
import app.ui.ValueHolder
import resource.dataOrNull
import resource.isIdle
import targets.ThumbnailListener
import targets.ThumbnailTarget
import thumbnails.ThumbnailPlaceholder
import thumbnails.ThumbnailRequest

/**
 * Same colours and 4 dp shadow as the publication-details bar; only the title and navigation icon
 * differ.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun issueDetailsTopBar(
    uiState: PublicationDetailsUiState,
    onAction: (Event) -> Unit
): @Composable () -> Unit = {
    TopAppBar(
        title = { IssueDetailsTitle(uiState, onAction) },
        modifier = Modifier.shadow(4.dp),
        navigationIcon = { IssueDetailsNavigationIcon(onAction) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.secondary,
            scrolledContainerColor = MaterialTheme.colorScheme.secondary,
            titleContentColor = MaterialTheme.colorScheme.onSecondary
        )
    )
}

/**
 * The Activity argument is given to request.build; the index only picks the placeholder, the
 * memory cache stays in use, and the finished bitmap goes to a ThumbnailTarget that wraps the
 * listener.
 */
internal fun thumbnailLoader(
    newspaperInfo: NewspaperInfo,
    listener: ThumbnailListener
): (Activity, Int) -> Unit = { glideRequest, index ->
    val request = ThumbnailRequest(newspaperInfo)
    request.placeholder = ThumbnailPlaceholder.forIndex(index)
    request.skipMemoryCache = false
    val requestBuilder: RequestBuilder<Bitmap> = request.build(glideRequest)
    requestBuilder.into(ThumbnailTarget(listener))
}

// Publishes the loaded catalog item and requests the related list when none is cached yet
@Suppress("UNCHECKED_CAST")
internal fun catalogLoadedCallback(
    viewModel: PublicationInfoViewModel,
    cid: String?
): (ValueHolder?, Throwable?) -> Unit = { result, _ ->
    result?.value?.let { value: Publication2 ->
        viewModel.publication.value = value
        // A null title becomes an empty string, so FavoriteStatus never gets null for it.
        viewModel.favoriteStatus.value = FavoriteStatus(value.isLocked, value.title ?: "", false)
        val service: Service? = viewModel.service
        // Without both a service and a cid there is no cache key, so no catalog load starts.
        if (service != null && cid != null) {
            val key = Pair(service, cid)
            // Only the Resource type is checked at runtime; the list element type is not, hence
            // the suppression.
            val resource = viewModel.catalogCache.get(key).current() as Resource<List<Publication2>>
            val items: Collection<Publication2>? = resource.dataOrNull()
            // Loads only when there is no data and nothing is in progress: an idle resource with
            // an empty list starts a load, while a non-idle one with no data starts nothing.
            if (items.isNullOrEmpty() && resource.isIdle()) {
                viewModel.catalogCache.load(key, ViewModelCallback(13, viewModel))
            }
        }
    }
}
