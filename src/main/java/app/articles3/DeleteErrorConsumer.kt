package app.articles3

import app.ui2.ErrorAction
import app.ui2.ErrorEvent
import com.evsanor.pressreader.android.R
import io.reactivex.functions.Consumer
import subscription.AutoDeliverySubscription

/**
 * Error path of ArticlesViewModel.deleteItem: the loading flag is cleared and an error event
 * offers to try the deletion of the same subscription again.
 */
class DeleteErrorConsumer(
    @JvmField val viewModel: ArticlesViewModel,
    @JvmField val subscription: AutoDeliverySubscription
) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        logging.Logger.e(error)
        viewModel.loading.setValue(false)
        val strings = viewModel.resourcesManager
        viewModel.state.setValue(
            ErrorEvent(
                "",
                strings.getString(R.string.error_connection),
                ErrorAction(strings.getString(R.string.btn_retry), Runnable { viewModel.deleteItem(subscription) }),
                ErrorAction(strings.getString(R.string.btn_cancel), null)
            )
        )
    }
}
