/*
 * Implements a two-argument callback whose branch is chosen by type. Type 0 passes a remembered
 * ComposeLambda for a PublicationDetailsFragment to AppUtils.ThemeWrapper. Type 1 builds a
 * PremiumProductInfo from a subscription and a trial answer. Any other type returns Unit.
 */
package app.details

import androidx.compose.runtime.Composer
import app.bundle.pricing.PremiumProductInfo
import app.catalog.ComposeLambda
import app.compose.lambda.ComposableLambdas
import app.subscription.PaymentFlow
import app.ui2.SubscriptionInfo
import app.util.AppUtils
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse

/**
 * Two-argument callback whose behaviour is selected by [type]; [target] is the object it works on.
 */
class ComposeActionHandler(val type: Int, val target: Any?) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? = when (type) {
        0 -> {
            val composer = p1 as Composer
            // When the low two bits of p2 are 2 and the composer is skipping, the group is skipped
            // instead of rebuilt; for example p2 = 6 gives 6 and 3 = 2.
            if (((p2 as Int) and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                AppUtils.ThemeWrapper(
                    null,
                    ComposableLambdas.remember(
                        -1894146111,
                        composer,
                        ComposeLambda(target as PublicationDetailsFragment, 1)
                    ) as Function2<Composer, Int, Unit>,
                    composer,
                    48
                )
            }
            Unit
        }
        1 -> {
            val userSubscription = p1 as SubscriptionInfo
            val trial = p2 as TrialEligibilityResponse
            val productId = userSubscription.productId
            // A null productId counts as unavailable without asking the repository. Otherwise
            // blockingGet waits on the calling thread for the check, and only an available product
            // keeps its id.
            val isAvailable = productId?.let {
                (target as PaymentFlow).productsRepository.isAvailable(it).blockingGet()
            } ?: false
            PremiumProductInfo(if (isAvailable) userSubscription.productId else null, trial.eligible)
        }
        else -> Unit
    }
}
