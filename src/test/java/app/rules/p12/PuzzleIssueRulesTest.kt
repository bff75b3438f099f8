package app.rules.p12

import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto
import org.junit.Assert.assertEquals
import org.junit.Test
import puzzles2.GameIssueDto
import puzzles2.GameStatus
import puzzles2.GameTitleDetail
import puzzles2.PuzzleFilter
import puzzles2.UserGameStatusDto
import puzzles2.filterIssues
import java.util.Locale

/**
 * A puzzle title's issue list (job 30, PuzzleTitleFragment and GameTitleDetailViewModel): the to-play filter by the
 * user's game states, and the issue dates the rows and the game page show.
 */
class PuzzleIssueRulesTest {

    @Test
    fun toPlayFilterHidesFinishedGamesButKeepsTheRetainedOnes() {
        val detail = GameTitleDetail(
            GameTitleDto(id = 7), (1..4).map { GameIssueDto(id = it, titleId = 7) },
            mapOf("1" to UserGameStatusDto(GameStatus.Finished), "2" to UserGameStatusDto(GameStatus.Playing),
                "3" to UserGameStatusDto(GameStatus.Finished)),
            hasMore = false, isLoadingMore = false, retainedIssueIds = setOf(3)
        )

        assertEquals(listOf(2, 3, 4), detail.filterIssues(PuzzleFilter.ToPlayAndInProgress).map { it.id })
        assertEquals(listOf(1, 2, 3, 4), detail.filterIssues(PuzzleFilter.All).map { it.id })
    }

    @Test
    fun issueDateIsReadAsIsoAndShownInThePattern() {
        assertEquals("December 13, 2026", GameIssueDto(issueDate = "2026-12-13").formatIssueDate("MMMM d, yyyy", Locale.US))
        assertEquals("", GameIssueDto().formatIssueDate("MMMM d, yyyy", Locale.US))
    }
}
