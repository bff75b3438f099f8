package puzzles2

/**
 * Build a filtered list of issues for a title.
 */
fun GameTitleDetail.filterIssues(filter: PuzzleFilter): List<GameIssueDto> {
    return when (filter) {
        PuzzleFilter.All -> issues
        PuzzleFilter.ToPlayAndInProgress ->
            // keep retained issues and every issue that is not finished
            issues.filter { retainedIssueIds.contains(it.id) || issueStates?.get(it.id.toString())?.status != GameStatus.Finished }
    }
}

/** Ids of every issue in the title. */
fun GameTitleDetail.issueIds(): ArrayList<Int> = ArrayList(issues.map { it.id })
