/*
 * Requests the featured hotspot articles through the shared data source: URL first, then token,
 * then the API call.
 */
package featured

class GetFeaturedHotspotCoroutine(
    private val source: FeaturedContentRemoteDataSource
) {
    suspend operator fun invoke(): Any? {
        val url: String = source.buildUrl("catalog/v1/featured/hotspot")
        val token: String = source.accessTokenProvider.getOnlineToken2()
        // 0 and 100 are fixed here, so changing the requested range means editing these arguments.
        return source.featuredContentServices.getFeaturedArticles(url, 0, 100, token)
    }
}
