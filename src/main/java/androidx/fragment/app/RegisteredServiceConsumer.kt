package androidx.fragment.app

import app.auth.AuthorizationHandler
import com.evsanor.pressreader.android.core.Service

/**
 * Compiler-made rx consumer of the device check (AuthorizationHandler.buildDeviceObservable): the
 * service the device registered under becomes the handler's service, in place of [previous] (the
 * default service the check deauthorized first).
 */
class RegisteredServiceConsumer(@JvmField val handler: AuthorizationHandler, @JvmField val previous: Service?) :
    io.reactivex.functions.Consumer<Service> {
    override fun accept(registered: Service) {
        handler.service = registered
    }
}
