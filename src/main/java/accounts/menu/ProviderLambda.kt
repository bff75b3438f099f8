package accounts.menu

import app.radio2.RadioAction
import app.radio2.RadioFragment

// One class shared by several small lambdas; kind selects which body runs on target.
class ProviderLambda(
    val kind: Int,
    val target: Any,
) : Function0<Any> {
    override fun invoke(): Any {
        // Each cast assumes target fits kind; a mismatch throws ClassCastException.
        return when (kind) {
            4 -> {
                (target as RadioFragment).handleAction(RadioAction.ManageDevices)
                // Explicit Unit so this branch still yields a value for Any.
                Unit
            }
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
