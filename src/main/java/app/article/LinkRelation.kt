/*
 * Link relation kinds with their wire string; Unknown carries null.
 */
package app.article

enum class LinkRelation(val value: String?) {
    Continuation("continuation"),
    Unknown(null);
}
