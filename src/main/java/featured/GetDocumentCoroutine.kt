/*
 * Fetches one catalog document by id: build the URL, get the online token, then call the API.
 */
package featured

class GetDocumentCoroutine(
    private val source: FeaturedContentRemoteDataSource,
    private val documentId: Int
) {
    suspend operator fun invoke(): Any? {
        // The id goes into the path as-is, so 42 gives catalog/v1/documents/42.
        val url: String = source.buildUrl("catalog/v1/documents/$documentId")
        val token: String = source.accessTokenProvider.getOnlineToken2()
        return source.featuredContentServices.getFeaturedGroup(url, token)
    }
}
