package app.search2

import com.google.gson.JsonElement

/**
 * The social/get answer of one article as its vote result (the own vote, the like count and the
 * dislike count), read under the names the article answers use (CurrentUserVote, LikeItVotes,
 * HateItVotes); a missing count is 0.
 */
class SocialVotesMapper : io.reactivex.functions.Function<Any?, Any?> {
    override fun apply(value: Any): Any {
        val json = (value as JsonElement).asJsonObject
        fun count(name: String): Int = json.get(name)?.takeIf { !it.isJsonNull }?.asInt ?: 0
        return intArrayOf(count("CurrentUserVote"), count("LikeItVotes"), count("HateItVotes"))
    }
}
