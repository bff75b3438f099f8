package app.interests

import app.service.MigrationStrategy
import kotlin.jvm.functions.Function2

class InterestsMerger(val source: InterestsSource) : Function2<List<String>, List<String>, List<String>> {

    override fun invoke(fromInterests: List<String>, toInterests: List<String>): List<String> {
        return when (source.strategy) {
            MigrationStrategy.Overwrite -> fromInterests
            // Merge keeps the existing interests first and drops repeats; any other strategy
            // leaves them unchanged.
            MigrationStrategy.Merge -> (toInterests + fromInterests).distinct()
            else -> toInterests
        }
    }
}
