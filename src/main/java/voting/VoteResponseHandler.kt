package voting

/**
 * Maps a comment vote's REST reply to the counts the thread view shows; kind 1 of
 * [app.puzzles.StoreLambda] does it.
 */
typealias VoteResponseHandler = app.puzzles.StoreLambda
