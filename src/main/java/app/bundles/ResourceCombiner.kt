/*
 * Pairs two list resources into one by delegating to Resource.zip; the result is typed only as
 * Any?.
 */
package app.bundles

import app.ui2.Resource
import app.ui2.zip

class ResourceCombiner : Function2<Resource<out List<Any>?>, Resource<out List<Any>?>, Any?> {

    override fun invoke(
        resource: Resource<out List<Any>?>,
        resource2: Resource<out List<Any>?>,
    ): Any? {
        return resource.zip(resource2)
    }
}
