/*
 * Requests the recommended featured items the same way: build the URL, get the token, call the
 * API.
 */
package featured

class GetFeaturedRecommendedCoroutine(
    private val source: FeaturedContentRemoteDataSource
) {
    suspend operator fun invoke(): Any? {
        val url: String = source.buildUrl("catalog/v1/featured")
        val token: String = source.accessTokenProvider.getOnlineToken2()
        // Returns the API result untyped; callers must cast it themselves.
        return source.featuredContentServices.getFeaturedItems(url, 0, 100, token)
    }
}
