package app.puzzles

import games.GameTitle
import games.issueIds
import app.ui2.Resource

/**
 * Loads the states of the current title's issues and merges them into the screen state.
 * Does nothing while no title has been loaded.
 */
suspend fun GameTitleDetailViewModel.fetchIssueStates() {
    // Returns without fetching while the current resource carries no title data.
    val game = (_state.value as Resource<*>).data as GameTitle? ?: return
    val ids = issueIds(game)
    val issueStates = repository.getIssueStates(ids)
    updateState(IssueStatesLambda(0, issueStates, this))
}
