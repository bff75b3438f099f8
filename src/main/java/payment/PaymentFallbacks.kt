package payment

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.view.isVisible
import app.trial.TrialPresenter
import com.evsanor.pressreader.android.IntentFactory

/**
 * The screen a confirmed purchase opens: the order screen for the bought issue, with the payment
 * screen's arguments (the issue response it was opened with) as its extras.
 */
internal fun createArticleIntent(arguments: Bundle?): Intent =
    IntentFactory.createDownloadIntent().apply { arguments?.let { putExtras(it) } }

/**
 * With no store product left to list, the service's own offer is checked instead: the trial
 * presenter loads the trial eligibility and shows its dialogs. The empty product list stays empty;
 * the returned presenter is disposed with the view.
 */
internal fun setupLocalBundles(fragment: PaymentFragment, progress: ProgressBar, productsView: ViewGroup): TrialPresenter {
    progress.isVisible = false
    productsView.removeAllViews()
    val presenter = TrialPresenter(fragment.requireActivity())
    presenter.load(false)
    return presenter
}
