/*
 * Forwards the offers switch's new checked value to the fragment, wrapped in a
 * `TogglePromotionAction`.
 */
package app.account3

import android.widget.CompoundButton

class OffersCheckedListener(
    private val fragment: AccountDetailsFragment,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val action = AccountAction.TogglePromotionAction(isChecked)
        fragment.sendAction(action)
    }
}
