/*
 * Pairs a FilterState with an optional, possibly null, set of page ids.
 */
package app.reading.collections

import app.articles.FilterState

class PageSetSelection(val pageSet: FilterState, val pageIds: HashSet<Any>?)
