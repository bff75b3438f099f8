/*
 * Joins a game title with its loaded issues, per-issue states keyed by the issue id as a string,
 * paging flags and retained issue ids.
 */
package puzzles2

import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto

data class GameTitleDetail(
    val title: GameTitleDto,
    val issues: List<GameIssueDto>,
    val issueStates: Map<String, UserGameStatusDto>?,
    val hasMore: Boolean,
    val isLoadingMore: Boolean,
    val retainedIssueIds: Set<Int>
)
