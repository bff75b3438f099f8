/*
 * Watches the hotzone stream from the view model's use cases and, for each successful result,
 * copies the loaded titles into the UI state on the main dispatcher, then asks the view model to
 * refresh. run suspends for as long as the flow keeps emitting. Because collectLatest is used, a
 * newer result cancels an emit that is still running, so a slow earlier emit may never apply its
 * titles.
 */
package app.callback

import com.evsanor.pressreader.android.ui.NewOrderViewModel
import branding.NotificationTitlesEntity
import config.NotificationTitlesItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

class HotzoneObserverCoroutine(val viewModel: NewOrderViewModel) {
    suspend fun run() {
        viewModel.getDalraVanUseCases.observeHotzone().collectLatest(HotzoneLoadCoroutine(viewModel)::emit)
    }

    class HotzoneLoadCoroutine(val viewModel: NewOrderViewModel) {
        suspend fun emit(a: Result<NotificationTitlesEntity>) {
            val value: NotificationTitlesEntity? = a.getOrNull()
            // A failed Result gives null here, so an error leaves the previously applied hotzone
            // titles in place.
            if (value == null) return
            // Apply the loaded titles on the main thread
            withContext(Dispatchers.Main) {
                HotzoneApplyCoroutine(viewModel, value).run()
            }
        }

        class HotzoneApplyCoroutine(val viewModel: NewOrderViewModel, val entity: NotificationTitlesEntity) {
            fun run() {
                viewModel.uiState.hotzone = NotificationTitlesItem(
                    broughtBy = entity.broughtBy,
                    complimentaryAccess = entity.complimentaryAccess,
                    featuredCarouselTitle = entity.featuredCarouselTitle,
                    sponsorBy = entity.sponsorBy,
                    welcomeMessageTitle = entity.welcomeMessageTitle,
                    welcomeMessageBody = entity.welcomeMessageBody,
                    complimentaryAccessRemainingTime = entity.complimentaryAccessRemainingTime,
                )
                // This runs after the assignment so that the refresh reads the new titles.
                viewModel.updateHotzone()
            }
        }
    }
}
