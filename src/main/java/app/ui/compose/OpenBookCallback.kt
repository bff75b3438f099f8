/*
 * Routes three unrelated callbacks through one Function1, choosing the behaviour by tag and
 * casting the three untyped constructor slots differently in each case. Tag 0 handles a picked
 * issue date, tag 1 handles a failure to open a book, and any other tag delivers a publications
 * search result to its view model. Callers must pass slot types that match the tag, or a cast
 * throws ClassCastException.
 */
package app.ui.compose

import android.app.Activity
import androidx.compose.runtime.MutableState
import app.catalog.cache.PublicationsSearchViewModel
import app.details.Event
import app.reader2.BookLicenseController
import app.ui2.Resource
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.publications.model.PublicationsSearchResult
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

@Suppress("UNCHECKED_CAST")
internal class OpenBookCallback(
    private val receiver: Any?,
    private val scope: Any?,
    private val extra: Any?,
    private val tag: Int
) : Function1<Any?, Unit> {

    override fun invoke(argument: Any?) {
        // Each branch first casts the argument to its own type, so an argument of the wrong type
        // fails before any side effect runs.
        when (tag) {
            0 -> {
                argument as Date
                val onEvent = receiver as (Event) -> Unit
                onEvent(Event.IssueSelected(cid = null, date = argument))
                val currentIndexState = extra as MutableState<Int>
                val scope = scope as CoroutineScope

                // The reset of the index state to 0 is launched on the given scope after the event
                // has been sent.
                scope.launch {
                    currentIndexState.value = 0
                }
            }

            1 -> {
                argument as Throwable
                // Timber.tag sets the tag only for the next log call, so these two calls must stay
                // adjacent.
                Timber.tag("OpenBookHelper")
                Timber.e(argument.message ?: "")
                val bookLicenseController = receiver as BookLicenseController
                val activity = scope as Activity
                val fragment = extra as RouterFragment
                bookLicenseController.showOpenBookError(activity, fragment, argument)
            }

            else -> { // result callback
                argument as PublicationsSearchResult
                val viewModel = receiver as PublicationsSearchViewModel
                // The result is written only while the view model still holds a value equal to the
                // Loading value passed in scope; if results changed meanwhile, this result is
                // dropped.
                if (viewModel.results.value == scope as Resource.Loading<*>) {
                    val oldList = extra as List<Publication2>
                    // A next page is assumed when the new data is longer than the old list: 40 new
                    // over 20 old gives true, 20 over 20 gives false, and null data counts as 0.
                    val hasNextPage =
                        (argument.newspapers.data?.size ?: 0) > oldList.size
                    viewModel.results.value =
                        Resource.Success(
                            argument,
                            hasNextPage
                        )
                }
            }
        }
    }
}
