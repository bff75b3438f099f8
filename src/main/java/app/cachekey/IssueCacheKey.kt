/*
 * Identifies cached issue data by publication, key and kind. equals and hashCode use the same
 * three fields, so equal keys always hash alike in hash-based lookups.
 */
package app.cachekey

import app.model.KeyKind
import app.model.Newspaper

internal class IssueCacheKey(val publication: Newspaper, val key: String?, val kind: KeyKind) : CacheKeyBase() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is IssueCacheKey) {
            return publication == other.publication && key == other.key && kind == other.kind
        }
        return false
    }

    override fun hashCode(): Int {
        var result = publication.hashCode()
        // A null key contributes 0, so two keys that both have a null key can still match.
        result = 31 * result + (key?.hashCode() ?: 0)
        result = 31 * result + kind.hashCode()
        return result
    }
}
