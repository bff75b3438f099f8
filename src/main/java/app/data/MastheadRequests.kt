package app.data

import app.async.TypedCallback
import app.download2.SelectorFunction
import io.reactivex.internal.operators.single.SingleMap
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest

object MastheadRequests {

    @JvmStatic
    fun loadMastheads(service: Service, cid: String?): SingleMap<*, *> {
        // cid goes into the path as given, e.g. "abc" becomes catalog/publications/abc/mastheads.
        val source = RestRequest(service, "catalog/publications/" + cid + "/mastheads").get()
        return SingleMap(source, SelectorFunction(17, TypedCallback(1)))
    }

}
