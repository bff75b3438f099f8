/*
 * A value type for a source and target language code. Equality and hash use both codes, and
 * toString gives the "from-to" form that addPair stores, e.g. "en" and "fr" give "en-fr".
 */
package app.translation

class LanguagePair(@JvmField val from: String, @JvmField val to: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is LanguagePair) {
            return from == other.from &&
                    to == other.to
        }
        return false
    }

    override fun hashCode(): Int {
        var result = from.hashCode()
        result = 31 * result + to.hashCode()
        return result
    }

    override fun toString(): String {
        return "$from-$to"
    }
}
