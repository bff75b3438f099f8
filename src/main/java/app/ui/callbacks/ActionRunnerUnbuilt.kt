package app.ui.callbacks

import app.data.ImageUrls
import app.di5.AppContainer
import publications.hub.SearchHubViewModel

// Branches of ActionRunner's kind switch that no code constructs, kept verbatim (SearchHubViewModel has no imageUrls).
// the else; kind 0 stays
            else -> {
                // Returns without touching the view model when there is no service. blockingGet
                // blocks the calling thread until each value arrives.
                val service = AppContainer.getInstance().coreServiceManager.currentService ?: return
                val query = ImageUrls.getThumbnailUrls(service).blockingGet() as String
                with(target as SearchHubViewModel) {
                    this.query = query
                    this.imageUrls = ImageUrls.getImageUrls(service).blockingGet() as String?
                }
            }
