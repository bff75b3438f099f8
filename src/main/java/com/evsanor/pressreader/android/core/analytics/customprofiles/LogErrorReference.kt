package com.evsanor.pressreader.android.core.analytics.customprofiles

/**
 * The compiler-made reference to a logger's e(Throwable): invoking it logs the throwable on the
 * bound logger.
 */
class LogErrorReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Throwable) -> Any? {

    override fun invoke(p1: Throwable): Any? {
        (boundReceiver as logging.Logger.Instance).e(p1)
        return Unit
    }
}
