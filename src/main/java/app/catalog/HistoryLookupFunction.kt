package app.catalog

import java.util.Date

// Forwards an issue (cid and date) to the catalog view model.
class HistoryLookupFunction(val owner: PublicationsCatalogFragment) : (String, Date?) -> Any? {
    /**
     * The date may be null and is passed through unchanged.
     */
    override fun invoke(cid: String, date: Date?): Any? {
        return owner.viewModel.getCatalogState(cid, date)
    }
}
