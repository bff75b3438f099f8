package d0

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Completable
import io.reactivex.internal.operators.completable.CompletableFromSingle

/**
 * Edits the user's "my newspapers" list on a service.
 */
class MyNewspapersUpdater {

    /**
     * Adds the title [cid] to the list of [service] (mynewspapers/AddByCid, the request the merge
     * migration sends too). Nothing is sent until the result is subscribed to. The migrations pass
     * [flag] false; the request does not depend on it.
     */
    fun add(service: Service, cid: String, flag: Boolean): Completable {
        val request = RestRequest(service, "mynewspapers/AddByCid")
        request.addQueryParameter("cid", cid)
        return CompletableFromSingle(request.get())
    }
}
