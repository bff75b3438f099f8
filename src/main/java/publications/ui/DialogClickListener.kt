/*
 * Dispatches a dialog button click by the position given at construction, not by the button
 * pressed. It casts the target fragment to the type that position needs, so a mismatched target
 * throws ClassCastException.
 */
package publications.ui

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import app.account2.RegistrationFragment
import app.gift.GiftCampaignFragment

class DialogClickListener : DialogInterface.OnClickListener {

    private val target: Fragment?

    private val which: Int

    internal constructor(fragment: Fragment?, position: Int) {
        target = fragment
        which = position
    }

    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        when(which) {
            // Dismisses the dialog first, then asks the details screen's view model to show the
            // permission prompt.
            0 -> {
                dialogInterface.dismiss()
                (target as PublicationDetailsFragment).viewModel.showPermissionPrompt(true)
            }
            1 -> (target as RegistrationFragment).openLandingPage()
            else -> {
                val fragment = target as GiftCampaignFragment
                dialogInterface.cancel()
                fragment.finish2()
            }
        }
    }
}
