/*
 * Adapts the puzzle list's click listener to a two-argument function, passing the tapped title and
 * issue through and ignoring what the function returns.
 */
package app.publications.ui

import app.category.CategoryLambda
import app.localstore.PuzzleListAdapter
import com.evsanor.pressreader.android.core.puzzles.model.GameTitleDto
import puzzles2.GameIssueDto

//region listener
class PuzzleIssueHandler(private val callback: (Any?, Any?) -> Any?) : PuzzleListAdapter.OnPuzzleClickListener {
    override fun onPuzzleClicked(puzzle: GameTitleDto, issue: GameIssueDto) {
        callback(puzzle, issue)
    }
}
//endregion
