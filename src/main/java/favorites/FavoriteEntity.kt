/*
 * Holds a favorite's cid; data class equality compares that cid alone.
 */
package favorites

data class FavoriteEntity(val cid: String)
