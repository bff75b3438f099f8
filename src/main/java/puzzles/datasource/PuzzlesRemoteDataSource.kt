/*
 * Wraps the puzzle game endpoints as suspend calls. Each method builds a URL from a base address
 * plus a games/v1 path, fetches an online token from the token provider, and calls the API service
 * inside safeApiCall, returning its result. The methods share no state beyond the two injected
 * collaborators.
 */
package puzzles.datasource

import app.api.ApiService
import app.data.ApiRequest
import app.data.OnlineTokenProvider
import app.articles4.safeApiCall
import app.onlineview.OnlineViewResource

class PuzzlesRemoteDataSource(
    val puzzlesServices: ApiService,
    val onlineServicesAccessTokenProvider: OnlineTokenProvider
) {

    suspend fun getGameCategories() = safeApiCall {
        val url = buildUrl("games/v1/categories")
        puzzlesServices.getAccountInfo(url, onlineServicesAccessTokenProvider.getOnlineToken2())
    }

    suspend fun getGameLanguages(categoryId: Int) =
        safeApiCall {
            val url = buildUrl("games/v1/languages")
            puzzlesServices.getCategoryInfo(
                url,
                categoryId,
                onlineServicesAccessTokenProvider.getOnlineToken2()
            )
        }

    suspend fun getGameTitles(categoryId: Int, languageId: String) =
        safeApiCall {
            val url = buildUrl("games/v1/titles")
            puzzlesServices.getCategoryItemsLocalized(
                url,
                categoryId,
                onlineServicesAccessTokenProvider.getOnlineToken2(),
                languageId
            )
        }

    suspend fun getTitleIssue(
        titleId: Int,
        issuesAfter: Int?,
        issuesBefore: Int?,
        onlyAvailable: Boolean
    ) =
        safeApiCall {
            // The title id is placed into the path, so titleId 42 gives games/v1/titles/42/issues.
            val url = buildUrl("games/v1/titles/$titleId/issues")
            // onlyAvailable is sent as true or null, never false. The issue bounds pass through
            // unchanged, including null.
            puzzlesServices.listItems(
                url,
                onlineServicesAccessTokenProvider.getOnlineToken2(),
                issuesAfter,
                issuesBefore,
                onlyAvailable.takeIf { it }
            )
        }

    suspend fun getUsersGameStatus(idArray: List<Int>) =
        safeApiCall {
            val url = buildUrl("games/v1/users/issues/status/resolve")
            puzzlesServices.postItemIds(url, onlineServicesAccessTokenProvider.getOnlineToken2(), idArray)
        }

    private fun buildUrl(
        endpoint: String
    ): String {
        // When the server key equals test/qa, the base is the fixed development ingress. Otherwise
        // it is the pending online-view resource, with null treated as empty. An empty base leaves
        // only the relative endpoint, such as games/v1/categories.
        return buildString {
            append(
                if (ApiRequest.serverKey == "test/qa") "https://ingress-dev.newsstand.example/test/dev/" else OnlineViewResource.onlineViewResource.peekPending()
                    .orEmpty()
            )
        } + endpoint
    }
}
