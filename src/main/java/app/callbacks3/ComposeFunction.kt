package app.callbacks3

import androidx.compose.runtime.Composer
import app.billing.UserTrialEligibility
import com.evsanor.pressreader.android.R
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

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
                    val modifier = Modifier.size(32.dp)
                    (listenIcon as (Int, String, Modifier, Composer, Int) -> Unit)(
                        R.drawable.ic_volume_up_black_24dp,
                        "Listen",
                        modifier,
                        composer,
                        432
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

// The icon of kind 1 as a composable lambda: the plugin compiles it to a function taking the caller's composer and
// change bits after its own arguments (432: description and modifier static), which kind 1 hands on.
private val listenIcon: @Composable (Int, String, Modifier) -> Unit = { id, description, modifier ->
    Icon(painterResource(id), description, modifier)
}
