/*
 * Records the user's own interests as both loaded and selected, then asks the manager's loader for
 * tags recommended from them. It is the flatMap step of InterestsManager.reload, and
 * ActionFunction then merges its result.
 */
package app.repository

import com.evsanor.pressreader.android.core.onboarding.model.Interest
import io.reactivex.Single

class InterestsCollector(
    val interestsList: ArrayList<Interest>,
    val selectedInterests: ArrayList<Interest>,
    val manager: InterestsManager
) : Function1<List<Interest>, Single<List<Interest>>> {

    override fun invoke(userInterests: List<Interest>): Single<List<Interest>> {
        interestsList.addAll(userInterests)
        selectedInterests.addAll(userInterests)

        return manager.run {
            loader.fetchRecommendedTags(
                service,
                ArrayList(),
                userInterests
            )
        } as Single<List<Interest>>
    }
}
