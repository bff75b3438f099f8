package app.ui.compose

import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.IssueDate
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import di.Injector
import app.events.ServiceEvent
import app.items.ListItem
import query.QueryField
import app.ui2.Resource

// Branches of CatalogActionLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 2, 3, 4, 5, else

            0 -> {
                o as androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
                return androidx.compose.foundation.lazy.grid.GridItemSpan(1)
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
            else -> {
                o as Unit?
                logging.Logger.i("Search observing start")
                return Unit
            }
