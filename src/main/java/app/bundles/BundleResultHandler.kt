/*
 * An error callback that, for kind 0, replaces a BundleSyncManager's bundles state with a
 * connection error built from the Throwable. It does this only while that state still equals the
 * resource captured as context. Every other kind does nothing.
 */
package app.bundles

import app.arguments.toConnectionErrorFromContext
import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager

/**
 * Kind 0 reports a sync error to a BundleSyncManager (the hub items branch, which nothing builds, is
 * kept in BundleResultHandlerUnbuilt.kt).
 */
class BundleResultHandler(
    private val kind: Int,
    private val context: Any,
    private val extra: Any,
) : Function1<Any?, Unit> {

    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val error = arg as Throwable?
                val manager = extra as BundleSyncManager

                // If the state has changed since the resource was captured, the error is dropped;
                // error!! throws on a null argument.
                if ((context as Resource<*>) == manager.bundlesState.value) {
                    @Suppress("UNCHECKED_CAST")
                    manager.bundlesState.onNext(
                        manager.context.toConnectionErrorFromContext(error!!) as Resource<List<com.evsanor.pressreader.android.core.catalog.bundles.Bundle>>)
                }
            }

            else -> Unit
        }
    }
}
