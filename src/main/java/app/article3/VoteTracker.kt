package app.article3

/**
 * The article vote tracker the app component hands to each VoteController (voteTrackerProvider).
 * The controller only holds it: the votes themselves go through VoteRequests when online and
 * ArticleVoteRunnable (the offline action queue) otherwise, so no member is read from it yet.
 */
class VoteTracker
