/*
 * Merges a bundle list resource and a user bundle product resource into one resource of (user
 * product, bundle) pairs. The states are checked in a fixed order of priority: Idle over Loading
 * over Error, with Success only when both inputs succeed.
 */
package app.bundles

import app.ui2.Resource
import app.ui2.getErrorMessage
import app.ui2.isRecoverable
import bundles.UserBundleProduct
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

class BundleResourceMerger : Function2<Resource<out List<Bundle>?>, Resource<out List<UserBundleProduct>?>, Resource<out List<Pair<UserBundleProduct, Bundle>>?>?> {

    override fun invoke(
        resourceBundle: Resource<out List<Bundle>?>,
        resourceUser: Resource<out List<UserBundleProduct>?>,
    ): Resource<out List<Pair<UserBundleProduct, Bundle>>?> {
        if (resourceBundle is Resource.Idle || resourceUser is Resource.Idle) {
            return Resource.Idle(false)
        }

        if (resourceBundle is Resource.Loading || resourceUser is Resource.Loading) {
            return Resource.Loading()
        }

        if (resourceBundle is Resource.Error || resourceUser is Resource.Error) {
            return Resource.Error(
                resourceBundle.getErrorMessage(resourceUser),
                resourceBundle.isRecoverable(resourceUser),
            )
        }

        if (resourceBundle is Resource.Success && resourceUser is Resource.Success) {
            val users = resourceUser.data

            // Each user product is paired with the first bundle whose numeric bundleCode equals
            // its product id. Users with no match are dropped, and so is every user when the
            // bundle data is null. toInt throws on a non-numeric code.
            val result = users?.mapNotNull { user ->
                resourceBundle.data?.firstOrNull { bundle -> bundle.bundleCode.toInt() == user.bundleProduct.id }
                    ?.let { bundle -> Pair(user, bundle) }
            }

            if (result != null) {
                return Resource.Success(result, false)
            }
        }

        return Resource.Idle(false)
    }
}
