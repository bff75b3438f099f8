package app.catalog

import app.providers2.PublicationMapper
import items.ItemIdProvider

/** Maps the use case's content items of a category to their list items, one by one. */
internal fun PublicationMapper.map(items: List<Any>): List<ItemIdProvider> = items.map { H(it) as ItemIdProvider }
