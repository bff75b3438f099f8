package app.net

import app.data.ApiRequest
import com.evsanor.pressreader.android.core.Service
import java.util.concurrent.Callable

/**
 * Runs an API request against the service's server (on the caller's scheduler) and hands on the
 * request itself, whose parsed reply the next step reads. [kind] is the callers' pick (1: a plain
 * request on the default server list).
 */
class RequestCallable(val request: ApiRequest, val service: Service?, val kind: Int) : Callable<ApiRequest> {
    override fun call(): ApiRequest {
        request.request(service, null)
        return request
    }
}
