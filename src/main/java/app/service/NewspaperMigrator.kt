/*
 * Fetches the My Newspapers list twice, once with the source access token and once for the target
 * service, and maps each response through the same converter. Single.zip waits for both lists and
 * passes them to MigrationSyncAction. The list that action returns goes to SettingsUpdater in mode
 * 0, and the whole chain is subscribed on the computation scheduler. If either fetch fails, the
 * zip fails and no sync runs.
 */
package app.service

import app.article3.ArticleCallbackAdapter
import app.collection.CallbackDispatcher
import io.reactivex.Completable
import io.reactivex.Single
import app.callbacks3.ResponseConverter
import app.callbacks4.FunctionDispatcher
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.internal.operators.single.SingleMap
import app.di5.AppContainer

class NewspaperMigrator(val strategy: MigrationStrategy) : ServiceFactory {
    override fun create(service: Service, from: String): Completable {
        AppContainer.getInstance().ensureInitialized()
        val user = AppContainer.getInstance().myLibraryApi
        val request =
            RestRequest(androidx.car.app.model.AppHelpers.a(), "mynewspapers/GetMyNewspapers")
        request.accessToken = from
        val fromPapers = SingleMap<Any?, Any?>(request.get(), ArticleCallbackAdapter(19, ResponseConverter(3)))
        AppContainer.getInstance().ensureInitialized()
        val toUser = AppContainer.getInstance().myLibraryApi
        val toRequest = RestRequest(service, "mynewspapers/GetMyNewspapers")
        // Unlike the source request, which carries the from token, the target request sends no
        // explicit access token.
        toRequest.accessToken = null
        val toPapers = SingleMap<Any?, Any?>(toRequest.get(), ArticleCallbackAdapter(19, ResponseConverter(3)))
        // both lists are loaded, then reconciled according to the strategy
        val syncAll =
            io.reactivex.Single.zip(fromPapers, toPapers, FunctionDispatcher(3, MigrationSyncAction(this, service)))
        // SettingsUpdater mode 0 returns a Completable, which makes the cast to CompletableSource
        // hold.
        return syncAll.flatMapCompletable { CallbackDispatcher(5, SettingsUpdater(0, service)).apply(it) as io.reactivex.CompletableSource }.subscribeOn(io.reactivex.schedulers.Schedulers.computation())
    }
}
