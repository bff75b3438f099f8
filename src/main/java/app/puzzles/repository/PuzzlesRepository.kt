package app.puzzles.repository

import app.ui2.Resource
import kotlinx.coroutines.flow.Flow
import puzzles2.GameIssueDtoPagedResult
import puzzles2.PuzzleCarousel
import puzzles2.UserGameStatusDto

/**
 * The puzzles: the sign-in token of the games host, a title's issues page by page, the user's
 * status of issues, and the carousel of titles for a language.
 */
interface PuzzlesRepository {

    suspend fun getToken(): String

    suspend fun getTitleIssues(titleId: Int, start: Int, pageSize: Int?, newestFirst: Boolean): Result<GameIssueDtoPagedResult>

    suspend fun getUsersGameStatus(issueIds: List<Int>): Map<String, UserGameStatusDto>

    fun getPuzzleCarouselFlow(languageCode: String): Flow<Resource<PuzzleCarousel>>

    /** The carousel in the puzzles language chosen last (else the device's), once loaded. */
    suspend fun loadPuzzles(): Resource<PuzzleCarousel>

    fun clear()
}
