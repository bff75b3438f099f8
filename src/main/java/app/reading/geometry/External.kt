/*
 * Wraps one PageLinkAction with value equality: two External objects are equal and hash alike
 * exactly when their actions are equal.
 */
package app.reading.geometry

class External(val action: PageLinkAction) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is External) return false

        if (action != other.action) return false

        return true
    }

    override fun hashCode(): Int {
        return action.hashCode()
    }

    override fun toString(): String {
        return "External(action=$action)"
    }
}
