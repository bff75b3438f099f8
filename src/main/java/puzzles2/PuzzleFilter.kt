/*
 * Two list filters for puzzles: every game, or only games to play or in progress.
 */
package puzzles2

enum class PuzzleFilter {
    All,
    ToPlayAndInProgress
}
