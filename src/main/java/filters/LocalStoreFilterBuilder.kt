package filters

import app.catalog.filter.BannerDataBuilder
import app.catalog.filter.FilterItem
import app.catalog4.CatalogRepository
import app.di5.AppContainer
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Builds the local store's top-level filter buttons (types, free titles, countries) for a filter;
 * the hub hands it its books repository, whose presence offers the books button.
 */
class LocalStoreFilterBuilder {

    var booksRepository: CatalogRepository? = null

    private var lastFilters: ArrayList<FilterItem> = ArrayList()

    /**
     * Without local services only the favourites' breakdown is built. A cached list is reused
     * unless [refresh] is set.
     */
    fun build(
        hasLocalServices: Boolean,
        filter: NewspaperFilter,
        refresh: Boolean,
        puzzlesEnabled: Boolean
    ): ArrayList<FilterItem> {
        if (!refresh && lastFilters.isNotEmpty()) return lastFilters
        val profileRepository = AppContainer.getInstance().profileRepository ?: return lastFilters
        lastFilters = BannerDataBuilder.buildBanners(
            !hasLocalServices,
            filter,
            profileRepository,
            booksRepository != null,
            puzzlesEnabled,
        )
        return lastFilters
    }

    companion object {
        private val instance = LocalStoreFilterBuilder()

        @JvmStatic
        fun getInstance(): LocalStoreFilterBuilder = instance
    }
}
