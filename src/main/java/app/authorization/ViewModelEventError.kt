package app.authorization

import io.reactivex.functions.Action

/**
 * Runs when the server took an email-consent change: the view model keeps the new value of that
 * option, so the next change sends the full, current state. opt is the server name of the option
 * ("newsdigest" or "promo").
 */
class ViewModelEventError(
    private val viewModel: EmailConsentViewModel,
    val opt: String,
    private val isChecked: Boolean,
    private val option: EmailConsentViewModel.ConsentOption
) : Action {
    override fun run() {
        when (option) {
            EmailConsentViewModel.ConsentOption.NEWS -> viewModel.newsSubscribed = isChecked
            EmailConsentViewModel.ConsentOption.PROMO -> viewModel.promoSubscribed = isChecked
        }
    }
}
