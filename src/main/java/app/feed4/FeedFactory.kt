/*
 * Builds the app's single feed provider once, when the object is first accessed, from the OEM
 * build parameters, and registers an ArticleDefaultsApplier as its observer. A configured home
 * collection id wins over a publisher channel, and a publisher channel wins over the cached home
 * feed.
 */
package app.feed4

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import app.device.AppConfig
import app.di5.AppContainer
import profile.UserProfile

object FeedFactory {
    val instance: FeedProvider?

    init {
        var provider: FeedProvider? = null
        val service = androidx.car.app.model.AppHelpers.a()
        val aConfig = AppContainer.getInstance().appConfiguration
        val defaultsApplier = ArticleDefaultsApplier(AppContainer.getInstance().context)
        when (aConfig.oemBuildParams.newsFeedApi) {
            // With the feed API set to None and no service, instance stays null.
            AppConfig.NewsFeedApi.None -> if (service != null) {
                provider = EmptyFeedProvider(service)
            }
            else -> {
                if (aConfig.oemBuildParams.homeCollectionId.length > 0) {
                    val publisherChannel = aConfig.oemBuildParams.publisherChannel
                    val homeCollectionId = aConfig.oemBuildParams.homeCollectionId
                    val homeCollectionName = aConfig.oemBuildParams.homeCollectionName
                     // The publisher channel becomes the profile id of the collection request, and
                     // the cache name is "collectionz_" plus the id, so id abc is cached as
                     // collectionz_abc.
                     provider = CachedFeed(
                        CollectionFeed2(
                            service,
                            publisherChannel,
                            Collection().also {
                                it.key = homeCollectionId
                                it.title = homeCollectionName
                            }
                        ),
                        "collectionz_" + aConfig.oemBuildParams.homeCollectionId
                    )
                } else if (aConfig.oemBuildParams.publisherChannel.length > 0) {
                    provider = ProfileFeed(
                        service,
                        UserProfile(aConfig.oemBuildParams.publisherChannel, null)
                    )
                } else {
                    // The cache name embeds the service's modified time, or "null" when there is
                    // no service.
                    provider = CachedFeed(HomeFeed2(service), "homefeed_" + service?.modifiedTime)
                }
            }
        }

        provider?.observers?.add(defaultsApplier)
        instance = provider
    }
}
