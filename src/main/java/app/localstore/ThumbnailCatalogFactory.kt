/*
 * Specializes NewspaperListAdapter so that catalog entries become portrait cover cells and
 * thumbnails set their control panel from a resource flag. Every constructor argument is passed
 * unchanged to the base adapter.
 */
package app.localstore

import android.graphics.Point
import android.view.ViewGroup
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.Publication2
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import app.publications.CoverCell
import app.publications.PortraitCoverCell
import app.reader2.BookLicenseController

class ThumbnailCatalogFactory(baseUrl: String,
        size: Point,
        compact: Boolean,
        disposables: io.reactivex.disposables.CompositeDisposable,
        filterMode: NewspaperFilter.FilterMode?,
        licenseController: BookLicenseController,
        resId: Int) : NewspaperListAdapter(baseUrl,
        size,
        compact,
        disposables,
        filterMode,
        licenseController,
        resId) {

    override fun createThumbnailView(parent: ViewGroup): ThumbnailView {
        return with(super.createThumbnailView(parent)) {
            // Reading the flag from resources lets it differ by configuration; the base view is
            // returned after this setting is applied.
            setShowControlPanel(resources.getBoolean(R.bool.publications_featured_cell_show_control_panel))
            this
        }
    }

    override fun createThumbnailItem(newspaper: Publication2): CoverCell {
        // The cell takes its width from size.x and its height from size.y, with the same
        // disposables and base URL as the adapter.
        return PortraitCoverCell(newspaper,
                disposables,
                baseUrl,
                size.x,
                size.y,
                compact,
                false)
    }
}
