/*
 * Groups one puzzle carousel's text, game titles, issues keyed by Int, and available languages,
 * plus an optional selected language and category slug.
 */
package puzzles2

import com.evsanor.pressreader.android.core.puzzles.model.GameLanguageDto
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto

data class PuzzleCarousel(
    val displayName: String,
    val description: String,
    val gameTitles: List<GameTitleDto>,
    val titleIssues: Map<Int, GameIssueDto>,
    val languages: List<GameLanguageDto>,
    val selectedLanguage: String?,
    val categorySlug: String?
)
