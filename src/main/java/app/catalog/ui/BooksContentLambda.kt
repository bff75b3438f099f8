/*
 * Renders one of two small pieces of screen chrome, chosen by the integer passed at construction.
 * The three untyped constructor slots are cast to different types in each branch, so the caller
 * must pair each kind with matching values. Both branches apply Compose's skip check before
 * emitting anything, so an unchanged call reuses its previous output.
 */
package app.catalog.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.evsanor.pressreader.android.R

// Shared content: kind 0 draws the top bar, any other kind the publication header row.
internal class BooksContentLambda(
    private val state: Any,
    private val retryClick: Function<*>,
    private val isFollowingVisible: Any,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * Which branch runs depends on kind, and the constructor values are cast for that branch. Kind
     * 0 needs TopAppBarScrollBehavior and two () -> Unit; any other kind needs PublicationDetailsUiState, (Unit) ->
     * Unit and State<Boolean>. A mismatch throws ClassCastException during composition.
     */
    override fun invoke(p1: Composer, p2: Int) {
        if (kind == 0) {
            // When the low two bits of p2 equal 2 and the composer allows skipping, the group is
            // reused instead of recomposed. For example, p2 = 6 gives 6 and 3 = 2, so the call may
            // skip.
            if ((p2 and 0x3) == 0x2 && p1.skipping) {
                p1.skipToGroupEnd()
            } else {
                SearchTopBarContent(
                    state = state as TopAppBarScrollBehavior,
                    title = stringResource(R.string.books),
                    onNavigateToSearch = retryClick as () -> Unit,
                    onBackClicked = isFollowingVisible as () -> Unit,
                    composer = p1,
                    changed = 0,
                )
            }
        } else {
            // This branch uses the same skip rule as the top bar branch.
            if ((p2 and 0x3) == 0x2 && p1.skipping) {
                p1.skipToGroupEnd()
            } else {
                Row(modifier = Modifier.fillMaxWidth(1.0f), verticalAlignment = Alignment.CenterVertically) {
                    val detailsUi = state as PublicationDetailsUiState
                    val issue = detailsUi.issueInfoItem
                    // Every header field is read through safe calls, so a missing issue or missing
                    // header info passes nulls instead of failing. The second element of
                    // headerInfo supplies the background URL, and its third element supplies the
                    // title and subtitle.
                    PublicationHeader(
                        modifier = Modifier.weight(1.0f),
                        issueTitle = issue?.headerInfo?.third?.title,
                        issueSubTitle = issue?.headerInfo?.third?.subtitle,
                        backgroundUrl = issue?.headerInfo?.second,
                        composer = p1,
                        changed = 0,
                    )
                    // Reading the State's value here subscribes this scope, so flipping it
                    // recomposes the row. The button needs both that flag and isFollowingEnabled
                    // to be true.
                    if (detailsUi.isFollowingEnabled && (isFollowingVisible as State<Boolean>).value) {
                        val onFollowClick = retryClick as (Unit) -> Unit
                        // The click lambda adapts the (Unit) -> Unit callback to a no-argument
                        // click. It is remembered with the callback as the key, so the button gets
                        // the same instance until the callback changes.
                        FollowButton(
                            modifier = Modifier.padding(end = LocalSpacings.current.medium),
                            isFollowing = detailsUi.isFollowing,
                            onClick = remember(onFollowClick) { { onFollowClick(Unit) } },
                            composer = p1,
                            changed = 0,
                        )
                    }
                }
            }
        }
    }
}
