/*
 * Pairs an article identifier string with its voteResult integer array.
 */
package app.reading.collections

class ArticleVote(
    val articleId: String,
    val voteResult: IntArray
)
