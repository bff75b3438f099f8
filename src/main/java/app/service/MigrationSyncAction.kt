/*
 * Reconciles the source and target accounts' publication id lists once both are fetched, sending
 * add requests to the target service according to the migrator's strategy. Every request is
 * subscribed and forgotten, so the returned list neither waits for the requests nor reflects their
 * failures.
 */
package app.service

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import d0.MyNewspapersUpdater
import app.download2.RxUtils
import io.reactivex.internal.operators.completable.CompletableFromSingle
import app.di5.AppContainer

class MigrationSyncAction(val migrator: NewspaperMigrator, val service: Service) :
    (List<String>, List<String>) -> List<String> {
    override fun invoke(
        fromPublications: List<String>,
        toPublications: List<String>
    ): List<String> {
        // Skip sends nothing and returns an empty list; Overwrite and Merge return
        // fromPublications unchanged, not the ids actually added.
        when (migrator.strategy) {
            MigrationStrategy.Overwrite -> {
                for (cid in fromPublications) {
                    RxUtils.subscribeAndForget(MyNewspapersUpdater().add(service, cid, false))
                }
            }
            MigrationStrategy.Merge -> {
                val fromSet = fromPublications.toSet()
                val toSet = toPublications.toSet()
                // publications that only one of the two accounts has
                val toMigrate = (fromSet - toSet union (toSet - fromSet))
                for (cid in toMigrate) {
                    AppContainer.getInstance().ensureInitialized()
                    val user = AppContainer.getInstance().myLibraryApi
                    val request = RestRequest(service, "mynewspapers/AddByCid")
                    request.addQueryParameter("cid", cid)
                    val singleTask = request.get()
                    RxUtils.subscribeAndForget(CompletableFromSingle(singleTask))
                }
            }
            else -> return emptyList()
        }
        return fromPublications
    }
}
