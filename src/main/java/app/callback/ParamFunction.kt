package app.callback

import app.ui2.Resource
import com.evsanor.pressreader.android.core.catalog.bundles.BundleSyncManager

class ParamFunction(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?,
) : Function1<Any?, Any?>, io.reactivex.functions.Consumer<Any?> {
    /** The kinds that take no argument (9: BundleSyncManager on CatalogItemsEvent). */
    constructor(kind: Int, target: Any?) : this(kind, target, null)

    override fun accept(input: Any?) {
        invoke(input)
    }

    override fun invoke(input: Any?): Any? = when (kind) {
        9 -> {
            // The catalog's items changed: the bundles' publications can be filled from it now
            // (the plans load reads the catalog and skips an empty one).
            (target as BundleSyncManager).syncBundles()
            Unit
        }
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
