package app.reader2

/**
 * A [NamedItem] for a cid that also carries a date.
 */
class DatedCidKey(cid: String, val date: String): NamedItem(cid)
