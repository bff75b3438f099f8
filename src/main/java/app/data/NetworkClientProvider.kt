package app.data

import com.evsanor.pressreader.android.core.net.PressReaderRequests
import app.ui2.ServiceReachabilityManager

class NetworkClientProvider(val reachability: javax.inject.Provider<ServiceReachabilityManager>) : javax.inject.Provider<PressReaderRequests> {

    override fun get(): PressReaderRequests {
        // Each call resolves the reachability dependency and then builds a new client.
        reachability.get()
        return PressReaderRequests()
    }
}
