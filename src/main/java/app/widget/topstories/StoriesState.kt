/*
 * Chooses the widget's body from the Resource held in stateHolder: a circular progress indicator
 * while loading, the story list on success, the error content on failure, and nothing for any
 * other value. Success and error each build a callback from onRetry and viewModel, kept in the
 * composer and rebuilt only when either instance changes, and hand it to a viewModel composable.
 * Each branch runs inside its own replaceable group with a distinct key, so switching states
 * replaces the old branch's slots.
 */
package app.widget.topstories

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

import app.article.Article

import launchers.LaunchInScope

import tasks.TaskScope

import app.ui2.Resource

import widgetlayout.ColumnContentScope
import widgetprogress.ProgressIndicators

class StoriesState(
    val viewModel: TopStoriesWidget,
    val onRetry: TaskScope,
    val stateHolder: MutableState<Resource<List<Article>>>
) : (ColumnContentScope, Composer, Int) -> Unit {
    override fun invoke(
        scope: ColumnContentScope,
        composer: Composer,
        flags: Int
    ) {
        when (stateHolder.value) {
            is Resource.Loading -> {
                composer.startReplaceableGroup(-1597855743)
                ProgressIndicators.circular(null, null, composer, 0)
                composer.endReplaceableGroup()
            }
            is Resource.Success -> {
                composer.startReplaceableGroup(
                    -1597853283
                )
                // A Success with null data is shown as an empty list.
                val stories = stateHolder.value.data ?: emptyList()
                composer.startReplaceableGroup(-1633490746)
                // The infix `or` evaluates both checks, so both instances are compared and
                // recorded on every pass.
                val isChanged = composer.changedInstance(onRetry) or composer.changedInstance(viewModel)
                var refreshAction = composer.rememberedValue()
                if (isChanged || refreshAction === Composer.Empty) {
                    refreshAction = LaunchInScope(1, onRetry, viewModel)
                    composer.updateRememberedValue(refreshAction)
                }
                composer.endReplaceableGroup()
                viewModel.StoryList(
                    stories,
                    refreshAction as () -> Unit,
                    composer,
                    0
                )
                composer.endReplaceableGroup()
            }
            is Resource.Error -> {
                composer.startReplaceableGroup(
                    -1597840091
                )
                composer.startReplaceableGroup(
                    -1633490746
                )
                val isChanged = composer.changedInstance(onRetry) or composer.changedInstance(viewModel)
                var retryAction = composer.rememberedValue()
                if (isChanged || retryAction === Composer.Empty) {
                    // The error branch stores a RetryClick in an inner group with the same key as
                    // the Success branch's LaunchInScope; their different outer groups keep the
                    // two cached values apart.
                    retryAction = RetryClick(0, onRetry, viewModel)
                    composer.updateRememberedValue(retryAction)
                }
                composer.endReplaceableGroup()
                viewModel.ErrorContent(
                    retryAction as () -> Unit,
                    composer,
                    0
                )
                composer.endReplaceableGroup()
            }
            else -> {
                composer.startReplaceableGroup(
                    -1597829366
                )
                composer.endReplaceableGroup()
            }
        }
    }
}
