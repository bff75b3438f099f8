/*
 * Picks interests by the source's strategy: Overwrite returns the from list, Merge appends from to
 * to and drops repeats, keeping first occurrences, and any other strategy returns to.
 */
package app.interests

import app.service.MigrationStrategy
import com.evsanor.pressreader.android.core.onboarding.model.Interest

class InterestsMerger(val source: InterestsSource) : Function2<List<Interest>, List<Interest>, List<Interest>> {

    override fun invoke(fromInterests: List<Interest>, toInterests: List<Interest>): List<Interest> {
        return when (source.strategy) {
            MigrationStrategy.Overwrite -> fromInterests
            MigrationStrategy.Merge -> (toInterests + fromInterests).distinct()
            else -> toInterests
        }
    }
}
