package app.category

import app.arguments.toConnectionErrorFromContext
import app.catalog.cache.PublicationsLoader
import app.ui2.Resource
import catalog3.Category
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager

/**
 * Error handlers of the catalog loads (compiler-made lambda holder: kind selects the body).
 * 2: a failed category load of a [PublicationsLoader] (first) becomes its error state, handed to the callback (second);
 * 4: a failed plan fetch of a [BundleSyncManager] (first) ends the plan load and, while the bundle state is still the
 *    one the fetch started from (second), publishes the connection error.
 */
class DispatchCallback(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p0: Any?) {
        val error = p0 as Throwable
        when (kind) {
            2 -> {
                val loader = first as PublicationsLoader
                loader.state = Resource.errorFrom(loader.state, error.message ?: error.toString())
                (second as (Resource<List<Category>>) -> Unit)(loader.state)
            }
            4 -> {
                val manager = first as BundleSyncManager
                manager.loadingBundles = false
                if (manager.bundlesState.value == second) {
                    manager.bundlesState.onNext(manager.context.toConnectionErrorFromContext(error) as Resource<List<Bundle>>)
                }
            }
        }
    }
}
