/*
 * Picks which onboarding status to keep when two accounts are combined, based on the repository's
 * MigrationStrategy. Skip keeps the target's status, Overwrite takes the source's, and Merge ranks
 * the two.
 */
package app.onboarding2

import app.service.MigrationStrategy

class StatusMerger(private val repository: OnboardingRepository) : Function2<OnboardingStatus, OnboardingStatus, OnboardingStatus> {

    override fun invoke(fromStatus: OnboardingStatus, toStatus: OnboardingStatus): OnboardingStatus {
        return when (repository.strategy) {
            MigrationStrategy.Skip -> toStatus
            MigrationStrategy.Overwrite -> fromStatus
            MigrationStrategy.Merge -> {
                // a completed status wins over a cancelled one, which wins over anything else
                when {
                    // For example, CANCELLED_OR_ABORTED with COMPLETED gives COMPLETED, and
                    // CANCELLED_OR_ABORTED with UNKNOWN gives CANCELLED_OR_ABORTED. NOT_COMPLETED
                    // from the source with UNKNOWN as the target gives UNKNOWN, because the
                    // fallback is toStatus.
                    fromStatus == OnboardingStatus.COMPLETED || toStatus == OnboardingStatus.COMPLETED -> OnboardingStatus.COMPLETED
                    fromStatus == OnboardingStatus.CANCELLED_OR_ABORTED || toStatus == OnboardingStatus.CANCELLED_OR_ABORTED -> OnboardingStatus.CANCELLED_OR_ABORTED
                    else -> toStatus
                }
            }
        }
    }
}
