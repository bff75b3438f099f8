package app.reader2

import app.campaigns.CampaignContent
import app.callback.BranchedFunction
import app.iam.InAppHeadlessHelper
import app.callbacks3.MultiActionFunction
import app.catalog.cache.AutoTranslationDialogHandler
import app.ui.callbacks.SwitchingInvoker
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

/**
 * Adapts the delegate to a function, consumer or predicate, chosen by [id].
 */
class FunctionAdapter : Function<Any, Any>, Consumer<Any>, Predicate<Any> {
    val id: Int
    val delegate: Any?

    constructor(kind: Int, obj: Any?) {
        this.id = kind
        delegate = obj
    }

    /**
     * id picks the delegate type, and a mismatch throws ClassCastException. Ids 0 and 2 must
     * return a SingleSource, all others a List.
     */
    override fun apply(arg: Any): Any {
        return when (id) {
            0 -> (delegate as SwitchingInvoker).invoke(arg) as SingleSource<*>
            2 -> (delegate as AutoTranslationDialogHandler).invoke(arg) as SingleSource<*>
            else -> (delegate as MultiActionFunction).invoke(arg) as List<*>
        }
    }

    /**
     * test ignores id and always expects a MultiActionFunction that returns Boolean.
     */
    override fun test(value: Any): Boolean {
        return (delegate as MultiActionFunction).invoke(value) as Boolean
    }

    override fun accept(x: Any) {
        when (id) {
            // Ids 7 and 9 share a BranchedFunction delegate.
            7, 9 -> (delegate as BranchedFunction)(x)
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
            else -> (delegate as MultiActionFunction)(x)
        }
    }
}
