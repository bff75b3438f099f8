package app.data

import app.async.TypedCallback
import app.download2.SelectorFunction
import io.reactivex.internal.operators.single.SingleMap as MappedSingle
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest

object MastheadRequests {

    @JvmStatic
    fun loadMastheads(service: Service, cid: String): MappedSingle<*, *> {
        // cid goes into the path as given, e.g. "abc" becomes catalog/publications/abc/mastheads.
        val source = RestRequest(service, "catalog/publications/" + cid + "/mastheads").get()
        return MappedSingle(source, SelectorFunction(17, TypedCallback(1)))
    }

}
