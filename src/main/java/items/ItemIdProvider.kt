/*
 * Contract for objects that expose a numeric item ID as a read-only Long property.
 */
package items

interface ItemIdProvider {

    val itemId: Long
}
