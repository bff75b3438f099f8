package app.details

import kotlinx.coroutines.flow.update

/**
 * follow is the state before the toggle. false calls follow and true calls unfollow.
 */
internal suspend fun PublicationDetailsViewModel.followToggle(follow: Boolean) {
    val cid = getCid()
    val success = if (!follow) followPublicationUseCase.repository.follow(cid)
    else followPublicationUseCase.repository.unfollow(cid)

    // When the operation fails, revert back to the previous state
    if (!success) {
        mutableState.update {
            it.copy(
                isFollowing = follow
            )
        }
    }

    // If follow/unfollow action failed or succeeded, update UI
    mutableState.update { it.copy(isActionRunning = false) }
}
