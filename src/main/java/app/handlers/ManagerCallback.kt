package app.handlers

import app.device.ServiceConfigManager
import com.evsanor.pressreader.android.core.Service

/**
 * Kind 1 (ServiceConfigManager's init): a service came in through a ServicePair event (a sign-in
 * replaced the account), so its stored settings are fetched and attached to the manager.
 */
class ManagerCallback(private val kind: Int, private val target: Any) : (Any?) -> Any? {

    override fun invoke(p: Any?): Any? {
        (target as ServiceConfigManager).attachService(p as Service)
        return Unit
    }
}
