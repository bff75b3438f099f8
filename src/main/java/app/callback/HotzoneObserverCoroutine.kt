package app.callback

import com.evsanor.pressreader.android.ui.NewOrderViewModel
import branding.NotificationTitlesEntity
import config.NotificationTitles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

class HotzoneObserverCoroutine(val viewModel: NewOrderViewModel) {
    suspend fun run() {
        // collectLatest cancels an unfinished emit when a newer value arrives, so only the latest
        // titles are applied.
        viewModel.getDalraVanUseCases.observeHotzone().collectLatest(HotzoneLoadCoroutine(viewModel)::emit)
    }

    class HotzoneLoadCoroutine(val viewModel: NewOrderViewModel) {
        suspend fun emit(a: Result<NotificationTitlesEntity>) {
            val value: NotificationTitlesEntity? = a.getOrNull()
            // Failed results are dropped, leaving the previous titles in place.
            if (value == null) return
            // Apply the loaded titles on the main thread
            withContext(Dispatchers.Main) {
                HotzoneApplyCoroutine(viewModel, value).run()
            }
        }

        class HotzoneApplyCoroutine(val viewModel: NewOrderViewModel, val entity: NotificationTitlesEntity) {
            fun run() {
                // The whole title set is replaced before updateHotzone runs, so the update sees
                // the new values.
                viewModel.uiState.filterState = NotificationTitles(
                    brandedByMessage = entity.broughtBy,
                    complimentaryAccessAppear = entity.complimentaryAccess,
                    featuredCarouselCaption = entity.featuredCarouselTitle,
                    sponsorsMessage = entity.sponsorBy,
                    welcomeMessageTitle = entity.welcomeMessageTitle,
                    welcomeMessageBody = entity.welcomeMessageBody,
                    remainingTimeRecordedMessage = entity.complimentaryAccessRemainingTime,
                )
                viewModel.updateHotzone()
            }
        }
    }
}
