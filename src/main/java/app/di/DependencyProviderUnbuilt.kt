package app.di

import app.catalogdata.CatalogService
import app.downloads.DownloadManager
import app.publications.PublicationsViewModel

// Branches of DependencyProvider's get switch that no code in this part of the program constructs, kept verbatim.
// get kind 1 (the three-provider constructor: a PublicationsViewModel); only the four-provider constructor is built (AppInitializer).

            else -> {
                // The constructor takes these providers in a different order from the
                // PublicationsViewModel arguments.
                val catalogRepository = modelFactoryProvider.get() as CatalogRepository
                val catalogService = analyticsTrackerProvider.get() as CatalogService
                val downloadManager = mainViewModelProvider.get() as DownloadManager
                return PublicationsViewModel(catalogRepository, catalogService, downloadManager)
            }
