/*
 * Holds the screen state for one game title's issue list. It loads the first page of issues along
 * with the user's status for each, appends later pages, merges status updates and builds the web
 * address used to play an issue. fetchTitleIssues starts over by cancelling both jobs and
 * publishing Loading, then Success or Error. loadMoreIssues and updateState only act while the
 * title state is Success, so changes made during Loading or Error are dropped. The play address is
 * published separately through gameWebItem.
 */
package app.puzzles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.onlineview.OnlineViewResource
import app.puzzles.repository.PuzzlesRepository
import app.ui2.Resource
import app.ui2.ResourceStrings
import app.client.EntryKeyReader
import catalog3.Language
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto
import com.evsanor.pressreader.android.core.puzzles.model.GameWebItem
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import puzzles2.GameIssueDto
import puzzles2.GameIssueDtoPagedResult
import puzzles2.GameTitleDetail
import puzzles2.PuzzleFilter
import puzzles2.UserGameStatusDto
import puzzles2.filterIssues
import java.util.Locale

class GameTitleDetailViewModel(
    private val puzzlesRepository: PuzzlesRepository,
    private val resourcesManager: ResourceStrings
) : ViewModel() {

    companion object {
        private const val PAGE_SIZE = 20
    }

    private val _titleState = MutableStateFlow<Resource<GameTitleDetail>>(Resource.Idle(false))
    val titleState: StateFlow<Resource<GameTitleDetail>> = _titleState.asStateFlow()

    val gameWebItem = MutableStateFlow<Resource<GameWebItem>>(Resource.Idle(false))
    val loadingMore: StateFlow<Resource<GameWebItem>> = gameWebItem.asStateFlow()

    val mutableFilter = MutableStateFlow(PuzzleFilter.All)
    val filter: StateFlow<PuzzleFilter> = mutableFilter.asStateFlow()

    private var loadMoreJob: Job? = null

    private var titleJob: Job? = null

    /**
     * When the server reports a non-negative totalCount, more issues remain if this page had items
     * and the count so far is still below the total. For example, start 20 with 20 items and a
     * total of 45 gives 40 < 45, which is true. Without a total, a full page of PAGE_SIZE items is
     * taken to mean more may exist.
     */
    private fun GameIssueDtoPagedResult.canLoadMore(currentCount: Int): Boolean {
        val total = meta?.totalCount?.takeIf { it >= 0 }
        return if (total != null) {
            items.isNotEmpty() && currentCount + items.size < total
        } else {
            items.size >= PAGE_SIZE
        }
    }

    fun fetchTitleIssues(title: GameTitleDto) {
        // Cancelling a pending append first stops pages of the previous title from being added to
        // the new list.
        loadMoreJob?.cancel()
        titleJob?.cancel()
        titleJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                _titleState.value = Resource.Loading()
                val page = puzzlesRepository.getTitleIssues(title.id, start = 0, pageSize = PAGE_SIZE, newestFirst = true).getOrThrow()
                val issues = page.items
                val issueIds = issues.map { it.id }
                val states = puzzlesRepository.getUsersGameStatus(issueIds)
                // If a newer fetch cancelled this job while the requests were running, stop here
                // before overwriting the state it published.
                ensureActive()
                _titleState.value = Resource.Success(
                    GameTitleDetail(
                        title = title,
                        issues = issues,
                        issueStates = states,
                        hasMore = page.canLoadMore(0),
                        isLoadingMore = false,
                        retainedIssueIds = emptySet()
                    ),
                    false
                )
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that the generic catch below does not report it as
                // an error.
                throw e
            } catch (e: Exception) {
                _titleState.value = Resource.Error(resourcesManager.getString(R.string.puzzles_error), true)
            }
        }
    }

    fun loadMoreIssues() {
        val current = (_titleState.value as? Resource.Success)?.data ?: return
        // There is nothing to append when no more pages exist, and a request already in flight
        // must not be duplicated.
        if (!current.hasMore || current.isLoadingMore) return
        if (loadMoreJob?.isActive == true) return

        // The flag is set before launching, so a second call made right away returns at the
        // isLoadingMore check.
        _titleState.value = Resource.Success(current.copy(isLoadingMore = true), false)

        // The offset of the next page equals the number of issues already held.
        val start = current.issues.size
        loadMoreJob = viewModelScope.launch(Dispatchers.IO) {
            try {
                val page = puzzlesRepository.getTitleIssues(
                    current.title.id,
                    start = start,
                    pageSize = PAGE_SIZE,
                    newestFirst = true
                ).getOrThrow()
                val newIssueIds = page.items.map { it.id }
                val moreStates = puzzlesRepository.getUsersGameStatus(newIssueIds)
                // The change is applied to the latest state rather than the captured current
                // value, so status updates merged in the meantime are kept. If the state is no
                // longer Success, the fetched page is discarded.
                updateState { existing ->
                    existing.copy(
                        issues = existing.issues + page.items,
                        issueStates = existing.issueStates.orEmpty() + moreStates,
                        hasMore = page.canLoadMore(start),
                        isLoadingMore = false
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Only the flag is cleared and hasMore stays true, so a later call can retry the
                // same offset.
                updateState { it.copy(isLoadingMore = false) }
            }
        }
    }

    fun constructGameWebviewUrl(gameTitle: GameTitleDto, gameIssue: GameIssueDto) {
        // Without a category id, no address is built and gameWebItem is left as it was.
        val categoryId = gameTitle.categories?.firstOrNull()?.id ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val token = puzzlesRepository.getToken()
            gameWebItem.value = Resource.Loading()
            // Falls back to the device locale's language, converted by
            // Language.normalizeCode.
            val language = gameTitle.language ?: Language.normalizeCode(Locale.getDefault().language)
            // The base prefix from peekPending, or an empty string if there is none, is followed
            // by category id, issue id, time zone offset, language and token. For example,
            // category 7 and issue 123 give the path part "7/g/123?tzone=".
            val gameResource = String.format(
                OnlineViewResource.gamePlayResource.peekPending().orEmpty() + "%d/g/%d?tzone=%d&locale=%s&signInToken=%s",
                categoryId, gameIssue.id, EntryKeyReader.timeZoneOffset(), language, token
            )
            val formattedIssueDate = resourcesManager.getString(R.string.date_format_2)
            val webItem = GameWebItem(
                url = gameResource,
                date = gameIssue.formatIssueDate(
                    formattedIssueDate,
                    Locale.getDefault()
                ),
                gameTitle = gameTitle.displayName.orEmpty(),
                issueId = gameIssue.id,
                categoryId = categoryId,
                gameSlug = gameTitle.slug.orEmpty(),
                gameLanguage = language
            )
            gameWebItem.value = Resource.Success(webItem, false)
        }
    }

    /**
     * Incoming states override existing entries with the same issue id. A null map adds nothing.
     */
    fun updateIssueStates(states: Map<String, UserGameStatusDto>?) {
        updateState { detail ->
            var updated = detail.copy(issueStates = detail.issueStates.orEmpty() + states.orEmpty())
            val activeFilter = mutableFilter.value
            // Under All every issue stays visible, so nothing is tracked as dropped.
            if (activeFilter != PuzzleFilter.All) {
                // Visibility is computed before and after the merge, so the difference gives the
                // issues that the new states pushed out of the filter.
                val visibleIds = detail.filterIssues(activeFilter).map { it.id }.toSet()
                val stillVisibleIds = updated.filterIssues(activeFilter).map { it.id }.toSet()
                // remember issues that dropped out of the active filter
                updated = updated.copy(retainedIssueIds = detail.retainedIssueIds + (visibleIds - stillVisibleIds))
            }
            updated
        }
    }

    /**
     * The transform runs inside update, so concurrent callers do not overwrite each other's
     * changes. Non-Success states pass through unchanged.
     */
    fun updateState(transform: (GameTitleDetail) -> GameTitleDetail) {
        _titleState.update { current ->
            if (current is Resource.Success) {
                Resource.Success(transform(current.data), false)
            } else {
                current
            }
        }
    }
}
