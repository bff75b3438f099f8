/*
 * Kind 0 compares two publications by sortTitle with the arguments swapped, giving descending
 * order; any other kind returns true only when p1 is true and the trial response is eligible.
 */
package app.callback

import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import com.evsanor.pressreader.android.core.catalog.Publication2

class PairPredicate(val kind: Int) : (Any?, Any?) -> Any? {

    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val l = p1 as Publication2
            val r = p2 as Publication2
            r.sortTitle.compareTo(l.sortTitle)
        }
        else -> p1 as Boolean && (p2 as TrialEligibilityResponse).eligible
    }
}
