/*
 * Migrates interests into a service by fetching user tags for to twice, once with from and once
 * with null. Zip waits for both lists, InterestsMerger combines them under this source's strategy,
 * and the result goes through ProfileCallback(2, to). If either fetch fails, zip fails, and so
 * does the returned Completable.
 */
package app.interests

import catalog6.PageIndex
import app.service.MigrationStrategy
import app.service.ServiceFactory
import app.client.TagRepository
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.onboarding.model.Interest
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileCallback
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class InterestsSource(val strategy: MigrationStrategy) : ServiceFactory {

    override fun create(to: Service, from: String): Completable {
        val fromInterests = TagRepository(PageIndex(100)).fetchUserTags(to, from)
        val toInterests = TagRepository(PageIndex(100)).fetchUserTags(to, null)
        val merger = InterestsMerger(this)
        val merged = Single.zip(fromInterests, toInterests, BiFunction<List<Interest>, List<Interest>, List<Interest>>(merger))
        val profileUpdate = ProfileCallback(2, to)
        // The callback's result must be a Completable, or the cast throws.
        return merged.flatMapCompletable { profileUpdate(it) as Completable }
    }
}
