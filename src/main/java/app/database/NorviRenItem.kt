package app.database

/** A row of the recently_read table (cid, date, width, height), under the name the catalog reader uses. */
typealias NorviRenItem = entity.RecentlyReadItem
