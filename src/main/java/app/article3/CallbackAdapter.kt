package app.article3

import app.reader2.IssueLoader
import app.reader2.LoadIssueTask
import app.ui2.OrderHelper

/**
 * One class for several callbacks; [kind] picks what [target] is. As a consumer or function it
 * runs target as a one-argument function (kinds 9, 10 and 12); kind 19 holds the IssueLoader
 * whose issue list is loaded again once the order is settled.
 */
class CallbackAdapter(val kind: Int, val target: Any) :
    io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.Function<Any?, Any?>,
    OrderHelper.OrderCallback {

    @Suppress("UNCHECKED_CAST")
    override fun accept(o: Any?) {
        // Kind 3: the device check's registered service reached the main thread
        // (AuthorizationHandler.buildDeviceObservable): the handler reports it as a sign-in does.
        if (kind == 3 && target is app.auth.AuthorizationHandler) {
            target.hideProgress()
            target.notifyListener(true, target.service, false)
            return
        }
        (target as (Any?) -> Any?).invoke(o)
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(o: Any): Any = (target as (Any?) -> Any).invoke(o)

    override fun onResult(event: Boolean) {
        LoadIssueTask(target as IssueLoader, event).run()
    }
}
