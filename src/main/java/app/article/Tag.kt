/*
 * Immutable tag value made of an id, a name and a weight.
 */
package app.article

data class Tag(@JvmField val id: Int, @JvmField val name: String, @JvmField val weight: Double)
