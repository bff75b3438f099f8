package app.publications

import com.evsanor.pressreader.android.publications.model.FavoriteStatus

/** The follow state of a publication as the details screen shows it on its follow button. */
object PublicationFavoriteUseCase {

    enum class PublicationFavoriteStatus {
        /** Not followed: the button offers to follow. */
        UNFAVORITE,
        /** Followed: the button offers to stop following. */
        UNLOCKED,
        /** Following must be confirmed first (the screen asks before following). */
        LOCKED
    }

    /** The button state for a favourite status the view model posts; null stays null. */
    @JvmStatic
    fun statusOf(status: FavoriteStatus?): PublicationFavoriteStatus? = when {
        status == null -> null
        status.isFavorite -> PublicationFavoriteStatus.UNLOCKED
        else -> PublicationFavoriteStatus.UNFAVORITE
    }
}
