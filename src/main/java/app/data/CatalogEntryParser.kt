/*
 * For each start element, adds a Publication2 to the bundleItems of the UserBundleProduct
 * currently held in holder. The new entry carries the service id and the publication-name and
 * publication-cid attributes.
 */
package app.data

import android.sax.StartElementListener
import bundles.UserBundleProduct
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Publication2
import kotlin.jvm.internal.Ref
import org.xml.sax.Attributes

class CatalogEntryParser(
    val holder: Ref.ObjectRef<Any?>,
    val service: Service
) : StartElementListener {

    override fun start(attributes: Attributes) {
        // The cast throws if holder contains some other type. When holder or its bundleItems is
        // null, the element is dropped with no error.
        val bundle: UserBundleProduct? = holder.element as UserBundleProduct?

        val items: MutableList<Publication2>? = bundle?.bundleItems

        if (items != null) {
            items.add(Publication2().also { publication ->
                publication.serviceId = service.serviceId
                publication.title = attributes.getValue("publication-name")
                publication.cid = attributes.getValue("publication-cid")
            })
        }
    }

}
