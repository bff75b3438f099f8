package app.library

/**
 * The events the library catalog publishes on the event bus: an [IssueEvent] when an issue is added to the
 * library or changes there (e.g. its download completes), an [ArchiveEvent] when that issue is an archive issue.
 */
object LibraryCatalog {

	/** An issue was added to the library or changed there. */
	class IssueEvent(@JvmField val item: LibraryItem)

	/** An archive issue was added to the library or changed there. */
	class ArchiveEvent(@JvmField val item: LibraryItem)

	/** The event that tells the library's listeners about [item]. */
	@JvmStatic
	fun eventFor(item: LibraryItem): Any = if (item.isArchive) ArchiveEvent(item) else IssueEvent(item)
}
