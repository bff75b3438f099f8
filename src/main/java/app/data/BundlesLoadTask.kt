/*
 * For taskId 0, builds a get-bundles request and attaches SAX listeners to the bundle, cids/item
 * and bundle-group elements before issuing it. After the request it returns the list that
 * BundleXmlListener fills. The Ref objects let separate listeners share state during one parse.
 * param must be a Service, or the cast throws. Any other taskId returns null.
 */
package app.data

import android.sax.Element
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.bundles.Bundle
import kotlin.jvm.internal.Ref
import java.util.concurrent.Callable

class BundlesLoadTask(val taskId: Int, val param: Any?) : Callable<Any?> {

    override fun call(): Any? {
        when (taskId) {
            0 -> {
                val result = Ref.ObjectRef<Bundle?>()

                val isAutoRenewableFlag = Ref.IntRef()
                val bundles = arrayListOf<Bundle>()
                val activeBundles = arrayListOf<String>()

                val r = ApiRequest("get-bundles", false)

                val bundlesNode: android.sax.Element =
                    r.responseElement.getChild("bundles").getChild("bundle")

                val bundleGroupsNode: android.sax.Element =
                    r.responseElement.getChild("bundle-groups").getChild("bundle-group")

                val service = param as Service

                val bundlesListener: BundleXmlListener =
                    BundleXmlListener(result, service, isAutoRenewableFlag, bundles)
                // All listeners are registered before r.request runs, because the bundles list is
                // read as soon as that call returns.
                bundlesNode.setStartElementListener(bundlesListener)

                val cidsNode = bundlesNode.getChild("cids")
                // The cids and item children are checked for null, so a bundle without a cid list
                // simply gets no BundleInfoXmlListener.
                if (cidsNode != null) {
                    val cidNode = cidsNode.getChild("item")
                    if (cidNode != null) {
                        // This listener gets the same result ref as bundlesListener, which is how
                        // the two listeners share the current Bundle.
                        cidNode.setStartElementListener(
                            BundleInfoXmlListener(result)
                        )
                    }
                }

                val groupsListener: BundleIdCollector = BundleIdCollector(activeBundles)
                bundleGroupsNode.setStartElementListener(groupsListener)

                r.request(service, null)

                for (bundle: Bundle in bundles) {
                    activeBundles.contains(bundle.bundleCode)
                }

                return bundles
            }
            else -> return null
        }
    }

}
