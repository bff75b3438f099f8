/*
 * Supplies the remote API by asking the provided ZeroedBase, used as a service locator, for a
 * RemoteApi implementation, and fails when that lookup returns null.
 */
package app.inject

import app.base.ZeroedBase
import services.ServiceLocator
import javax.inject.Provider as d_2
import app.factory3.InternalModule
import remote.RemoteApi
import dagger.internal.Preconditions

class ServiceProvider(module: InternalModule, val provider: d_2<ZeroedBase>) :
    d_2<RemoteApi> {

    override fun get(): RemoteApi {
        val serviceLocator: ServiceLocator = provider.get()
        val api = serviceLocator.getService(RemoteApi::class.java)
        // Dagger's check throws a NullPointerException if the lookup returned null.
        Preconditions.checkNotNullFromProvides(api)
        return api
    }
}
