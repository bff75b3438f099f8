package comments

/** The comments module of the news component (NewsComponent); it provides nothing of its own. */
class CommentsModule
