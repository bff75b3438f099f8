/*
 * Bundles a mutable Int flags property of Node with an h40.b_2.b_3 value and the entries of enum
 * E.
 */
package kotlin.metadata.serialization

import kotlin.enums.EnumEntries
import kotlin.reflect.KMutableProperty1

class NodeFlagsHolder<Node, E : Enum<E>>(
    val flags: KMutableProperty1<Node, Int>,
    val protoSet: h40.b_2.b_3,
    val entries: EnumEntries<E>,
    list: ArrayList<*>,
)
