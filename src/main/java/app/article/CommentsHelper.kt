package app.article

/**
 * The handler that opened a comment thread (Navigator2.openComments hands it to
 * CommentsThreadFragment.commentsHelper).
 */
interface CommentsHelper
