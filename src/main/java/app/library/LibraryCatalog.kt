package app.library

/**
 * The library's events about one of its items, posted when an item is added or its download is
 * saved: [IssueEvent] for an issue, [ArchiveEvent] for an archived one (the library's archive
 * flag).
 */
object LibraryCatalog {

    class IssueEvent(@JvmField val item: LibraryItem)

    class ArchiveEvent(@JvmField val item: LibraryItem)

    /** The event that tells of a change of [item]. */
    @JvmStatic
    fun eventFor(item: LibraryItem): Any = if (item.isArchive) ArchiveEvent(item) else IssueEvent(item)
}
