package apicalls

import com.evsanor.pressreader.android.core.Service
import d0.MyNewspapersUpdater
import io.reactivex.Completable

/**
 * The call that follows an allocated gift (app.data.GiftAllocation): the gifted title joins the
 * user's "my newspapers" list on the service, in the form the list's updater takes (service, cid, flag).
 */
class ApiCallBuilder {
    fun build(service: Service, cid: String, flag: Boolean): Completable = MyNewspapersUpdater().add(service, cid, flag)
}
