package app.callbacks3

import androidx.compose.runtime.Composer
import app.billing.UserTrialEligibility
import com.evsanor.pressreader.android.R
import ui.v0_2

class ComposeFunction(
    val kind: Int
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            0 -> Unit
            1 -> {
                val composer = p1 as Composer
                // Low two change bits equal to 2 while the composer is skipping means the group is
                // skipped rather than emitted again.
                if (((p2 as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = androidx.compose.foundation.layout.e_2.h(androidx.compose.ui.Modifier, 32f)
                    v0_2.a(
                        o2.b_2.a(R.drawable.ic_volume_up_black_24dp, composer),
                        "Listen",
                        modifier,
                        0L,
                        composer,
                        432,
                        8
                    )
                }
                Unit
            }
            else -> {
                val isEligible = p1 as Boolean
                val isPremiumAvailable = p2 as Boolean
                // Argument order matters: p1 is eligibility, p2 is premium availability.
                UserTrialEligibility(isEligible, isPremiumAvailable)
            }
        }
    }
}
