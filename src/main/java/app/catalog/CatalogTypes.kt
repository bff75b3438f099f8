package app.catalog

import app.download.DownloadState
import items.ItemIdProvider
import java.util.Date

/** A cell of a category row: the view model's mapped catalog items (publications, books, buttons). */
typealias PublicationCellListItem = ItemIdProvider

/** The issue date half of the download-state key (cid, date) that getCatalogState takes. */
typealias CatalogDownloadState = Date?

/** The download state of one issue, as getCatalogState hands it back. */
typealias PublicationDownloadState = DownloadState
