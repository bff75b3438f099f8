package app.callbacks

import app.bus.EventBus
import catalog3.CatalogLoader
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import app.di5.AppContainer
import app.events.CatalogItemsEvent
import java.util.Date
import profile.UserProfile

// Branches of DelegatingCallback's kind switch that no code in this part of the program constructs, kept verbatim.

            16 -> {
                val loader = target as CatalogLoader
                val items = obj as List<*>?
                loader.catalogUpdating = false
                // A reload requested during the update restarts the catalog instead of saving the
                // timestamp and posting the event.
                if (loader.pendingReload) {
                    loader.resetCatalog()
                } else {
                    loader.hasNewspapers = null
                    // Keys include the service id, so each service keeps its own update time and
                    // language.
                    AppContainer.getInstance().settings().preferences.edit()
                        .putLong("CatalogUpdateDate_" + loader.service.serviceId, Date().time)
                        .putString(
                            "ITEMS_UPDATE_DATE_LANGUAGE_" + loader.service.serviceId,
                            CatalogLoader.getLanguageCode()
                        ).apply()
                    EventBus.instance.post(CatalogItemsEvent(loader, items))
                }
            }
            27 -> {
                val profile = obj as UserProfile?
                val view = target as ArticleDetailsView
                view.userProfile = profile
                view.applyUserProfile()
            }
