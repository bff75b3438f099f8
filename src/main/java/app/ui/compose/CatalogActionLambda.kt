package app.ui.compose

import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDate
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import di.Injector
import app.events.ServiceEvent
import app.items.ListItem
import navigation.FragmentAnimations
import query.QueryField
import app.ui2.Resource

/**
 * Several lambda bodies without captured values sharing one class; [id] selects the body.
 */
class CatalogActionLambda(@JvmField val id: Int) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // Any id above 6 runs the last body, which only logs.
        when (id) {
            0 -> {
                o as androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
                return androidx.compose.foundation.lazy.grid.GridItemSpan(1)
            }
            1 -> {
                // The JSON value is ignored. Only its type is checked by the cast.
                o as JsonElement
                return Unit
            }
            2 -> {
                val resource = o as Resource<*>
                val dates = resource.data as List<IssueDate>?
                val infos: List<IssueDateInfo> = dates?.map { IssueDateInfo(it) } ?: emptyList()
                return resource.withData(infos)
            }
            3 -> {
                val event = o as ServiceEvent
                val serviceManager = Injector.getComponent().serviceManager.get()
                val service: Service = event.service
                // The service is selected before notifyChanged, so listeners observe the new
                // selection. The component is looked up again for the notification.
                serviceManager.selectService(service, false)
                Injector.getComponent().serviceManager.get().notifyChanged()
                return service
            }
            4 -> {
                val item = o as ListItem
                return item.itemId
            }
            5 -> {
                val field = o as QueryField
                return field.value
            }
            6 -> {
                val transaction = o as androidx.fragment.app.FragmentTransaction
                FragmentAnimations.apply(transaction)
                return Unit
            }
            else -> {
                o as Unit?
                logging.Logger.i("Search observing start")
                return Unit
            }
        }
    }
}
