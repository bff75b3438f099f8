/*
 * Forwards each toggle of the promo checkbox to the email-consent view model as the PROMO option
 * with its new checked value.
 */
package app.authorization

import android.widget.CompoundButton

class PromoCheckedListener(private val fragment: EmailConsentFragment) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val viewModel = fragment.viewModel
        viewModel.onOptionSelected(EmailConsentViewModel.ConsentOption.PROMO, isChecked)
    }
}
