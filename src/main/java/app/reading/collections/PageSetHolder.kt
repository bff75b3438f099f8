/*
 * Holds one FilterState as a read-only pageSet property.
 */
package app.reading.collections

import app.articles.FilterState

class PageSetHolder(val pageSet: FilterState)
