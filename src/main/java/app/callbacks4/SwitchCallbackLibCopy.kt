// Library code (in-app messaging impression clearing) moved verbatim out of SwitchCallback.kt: nothing in the program hands it a campaigns response.
import app.gift.ImpressionFilter
import app.inappmessaging.ImpressionStorage
import app.inappmessaging.InAppMessageStream
import app.inappmessaging.campaign.CampaignContent
import app.inappmessaging.fetch.CampaignsResponse
import app.inappmessaging.logging.InAppLogger
            else -> {
                // Collects the campaign ids of every message in the response; the set makes
                // duplicate ids count once.
                val response = param as CampaignsResponse
                val impressionStorage: ImpressionStorage = (target as InAppMessageStream).impressionStorage
                val hashSet = HashSet<String>()
                for (content in response.messagesList) {
                    hashSet.add(
                        if (content.payloadCase == CampaignContent.PayloadCase.VANILLA_PAYLOAD) {
                            content.vanillaPayload.campaignId
                        } else {
                            // Any payload case other than vanilla is read as experimental.
                            content.experimentalPayload.campaignId
                        },
                    )
                }
                InAppLogger.debug("Potential impressions to clear: $hashSet")
                // defaultIfEmpty makes the filter run even when storage holds no impressions.
                impressionStorage.getAllImpressions()
                    .defaultIfEmpty(ImpressionStorage.EMPTY_IMPRESSIONS)
                    .flatMapCompletable(ImpressionFilter(impressionStorage, hashSet))
                    .subscribe()
            }
