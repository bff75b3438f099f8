/*
 * Carries one message string with value equality, so two Toasts with the same text are equal and
 * hash alike.
 */
package app.reading.geometry

class Toast(val message: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Toast) return false

        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        return message.hashCode()
    }

    override fun toString(): String {
        return "Toast(message=$message)"
    }
}
