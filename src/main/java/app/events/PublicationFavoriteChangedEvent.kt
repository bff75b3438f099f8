/*
 * Event for a publication whose favorite state changed. Equality and hash delegate to the
 * Publication2, so events for equal publications compare equal and share a hash.
 */
package app.events

import com.evsanor.pressreader.android.core.catalog.Publication2

class PublicationFavoriteChangedEvent(val newspaper: Publication2) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PublicationFavoriteChangedEvent) return false

        if (newspaper != other.newspaper) return false

        return true
    }

    override fun hashCode(): Int {
        return newspaper.hashCode()
    }

    override fun toString(): String {
        return "PublicationFavoriteChanged(newspaper=$newspaper)"
    }

}
