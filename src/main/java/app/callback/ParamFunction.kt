package app.callback

import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager

class ParamFunction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? = when (kind) {
        else -> {
            val list = input as List<*>
            val manager = target as BundleSyncManager
            // Emits only while the subject's current value equals argument. Otherwise the list is
            // dropped.
            if (manager.userProductsState.value == argument) {
                manager.userProductsState.onNext(Resource.Success(list as List<bundles.UserBundleProduct>, false))
            }
            Unit
        }
    }
}
