/*
 * Applies the result of loading the subscription status and bundles to an AccountViewModel, as a
 * function of Any whose mode is fixed at construction. Mode 0 expects a Throwable: it logs it and
 * dispatches an error effect with its message. Every other mode expects a pair and writes it into
 * the state.
 */
package app.account3

import kotlinx.coroutines.flow.update
import app.ui2.SubscriptionInfo
import bundles.UserBundleProduct

class StateUpdater(
    private val es: AccountViewModel,
    private val mode: Int,
) : (Any) -> Unit {

    // mode 0 reports a failure, any other mode applies a (status, bundles) pair to the state
    override fun invoke(value: Any) {
        when (mode) {
            0 -> {
                val throwable = value as Throwable
                logging.Logger.e(throwable)
                es.dispatchEffect(
                    AccountEffect.ErrorEffect(
                        error = throwable.message,
                    ),
                )
            }
            else -> {
                val pair = value as Pair<*, *>
                es.mutableState.update {
                    // Null bundle entries are dropped, so the state keeps only non-null products,
                    // while the status may stay null.
                    it.copy(
                        subscriptionStatus = pair.first as SubscriptionInfo?,
                        userBundleProducts = (pair.second as List<UserBundleProduct?>).filterNotNull(),
                    )
                }
            }
        }
    }
}
