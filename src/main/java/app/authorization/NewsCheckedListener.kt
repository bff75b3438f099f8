/*
 * Forwards each toggle of the news checkbox to the email-consent view model as the NEWS option
 * with its new checked value, reading the view model from the fragment on every toggle.
 */
package app.authorization

import android.widget.CompoundButton

class NewsCheckedListener(private val emailConsentFragment: EmailConsentFragment) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val viewModel = emailConsentFragment.viewModel
        viewModel.onOptionSelected(EmailConsentViewModel.ConsentOption.NEWS, isChecked)
    }
}
