package app.data

import com.evsanor.pressreader.android.core.net.PressReaderRequests
import app.ui2.ServiceReachabilityManager
import javax.inject.Provider

class NetworkClientProvider(val reachability: Provider<ServiceReachabilityManager>) : Provider<PressReaderRequests> {

    override fun get(): PressReaderRequests {
        // Each call resolves the reachability dependency and then hands out the client.
        reachability.get()
        return PressReaderRequests
    }
}
