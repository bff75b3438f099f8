package app.reader2

import app.campaigns.CampaignContent
import app.iam.InAppHeadlessHelper

// The in-app messaging library's impressed-campaign log that R8 had merged into FunctionAdapter.accept (kind 10),
// moved verbatim: the only FunctionAdapter(10, ...) of this package (app/articles2/ArticleSource.kt:141) is used as a
// Function, never as this Consumer.
class FunctionAdapterLibCopy(val id: Int, val delegate: Any?) {
    fun accept(x: Any) {
        when (id) {
            10 -> {
                // For id 10 the input is the impressed flag. Only vanilla and experimental
                // payloads are logged; other cases do nothing.
                val impressed = x as Boolean

                // This cast also smart-casts delegate, so the later branches use it without
                // another cast.
                if ((delegate as CampaignContent).getPayloadCase() == CampaignContent.PayloadCase.VANILLA_PAYLOAD) {
                    val camp = delegate.getVanillaPayload()
                    InAppHeadlessHelper.logDebug(
                        "Already impressed campaign " + camp.getCampaignId() + " ? : " + impressed
                    )
                } else if (delegate.getPayloadCase() == CampaignContent.PayloadCase.EXPERIMENTAL_PAYLOAD) {
                    val exp = delegate.getExperimentalPayload()
                    InAppHeadlessHelper.logDebug(
                        "Already impressed experiment " + exp.getExperimentId() + " ? : " + impressed
                    )
                }
            }
        }
    }
}
