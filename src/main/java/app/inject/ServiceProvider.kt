package app.inject

import app.base.ZeroedBase
import fz.ServiceLocator
import javax.inject.Provider
import kotlin.jvm.internal.k
import remote.RemoteApi
import app.text.util.f0_2

class ServiceProvider(module: k, val provider: Provider<ZeroedBase>) :
    Provider<RemoteApi> {

    /**
     * Each call fetches the locator anew and looks up RemoteApi from it.
     */
    override fun get(): RemoteApi {
        val serviceLocator: ServiceLocator = provider.get()
        val api = serviceLocator.getService(RemoteApi::class.java)
        f0_2.l(api)
        return api
    }
}
