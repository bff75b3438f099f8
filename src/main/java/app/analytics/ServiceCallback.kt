package app.analytics

import com.evsanor.pressreader.android.core.Service

/** Told the service of a service pair once it has loaded. */
fun interface ServiceCallback {
    fun onService(service: Service?)
}
