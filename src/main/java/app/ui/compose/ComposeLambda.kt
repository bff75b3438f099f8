/*
 * Builds callbacks that other code stores and runs later: composable blocks for the
 * publication-details top bar and a download-state icon, and a fragment-lifecycle handler that
 * closes a popup. Each factory captures its arguments, so the returned lambda works with the
 * values given when it was created, not with later ones.
 */
package app.ui.compose

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.details.Event
import app.details.PublicationDetailsUiState
import app.download.DownloadState
import app.download2.FragmentLifecycleCallbacks as BackStackListener
import com.evsanor.pressreader.android.core.RouterFragment
import app.fragments.PopupFragment

/**
 * Container and scrolled container share the secondary colour, so the bar keeps the same colour
 * while content scrolls under it; the 4 dp shadow is what separates it from the content.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal fun detailsTopBar(
    uiState: PublicationDetailsUiState,
    onAction: (Event) -> Unit
): @Composable () -> Unit = {
    TopAppBar(
        title = { DetailsTitle(uiState, onAction) },
        modifier = Modifier.shadow(4.dp),
        navigationIcon = { DetailsNavigationIcon(onAction) },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = MaterialTheme.colorScheme.secondary,
            scrolledContainerColor = MaterialTheme.colorScheme.secondary,
            titleContentColor = MaterialTheme.colorScheme.onSecondary
        )
    )
}

/** The number of fragments in a router's stack. */
private val RouterFragment.fragmentCount: Int get() = getFragmentCount()

// Closes the popup once its child fragment is detached with an empty router back stack
internal fun childFragmentDetached(
    fragment: PopupFragment,
    listener: BackStackListener
): (FragmentManager, Fragment) -> Unit = { _, f ->
    val fragmentCount = fragment.childFragment?.findParentRouter()?.fragmentCount ?: 0
    if (f == fragment.childFragment && fragmentCount == 0) {
        // Runs only when the detached fragment is the popup's current child and its router holds
        // no fragments; a missing child or router counts as zero, so for example a detached child
        // with no router still closes the popup. The listener passed to the factory is removed
        // here, before the popup finishes.
        fragment.childFragment?.findParentRouter()?.removeBackStackListener(listener)
        // Finishing comes last, after the listener is removed from the router, which is reached
        // through the child fragment.
        fragment.finish2()
    }
}

/**
 * The drawable comes from the captured download state, so the caller must build a new block to
 * show the icon for a changed state.
 */
internal fun listenIcon(
    downloadState: DownloadState,
    modifier: Modifier
): @Composable () -> Unit = {
    Icon(
        painter = painterResource(downloadState.iconRes),
        contentDescription = "Listen",
        modifier = modifier,
        tint = MaterialTheme.colorScheme.onSurface
    )
}
