package app.catalog8

import androidx.datastore.preferences.protobuf.l_2

/**
 * Maps every item of a list with the mapper, in order (as mapper.Mapper.mapItems does for its
 * subclasses). An item of another type than the mapper takes fails its cast in H.
 */
@Suppress("UNCHECKED_CAST")
internal fun <F, T> l_2<F, T>.mapItems(from: List<*>): List<T> = from.map { H(it as F) }
