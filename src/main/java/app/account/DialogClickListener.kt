/*
 * Handles a dialog button press by closing the dialog and then acting on `target`, with `kind`
 * choosing the action. Kinds 0, 1 and 2 dismiss the dialog first, and every other kind cancels it.
 * The caller must pass a `target` whose type matches `kind`, or the cast throws
 * ClassCastException.
 */
package app.account

import android.content.DialogInterface
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.RouterFragment
import app.fragments.ControllerFragment
import app.gift.GiftCampaignFragment
import app.di5.AppContainer

// Dialog button listener; `kind` selects the action performed for the captured target.
class DialogClickListener(val kind: Int, val target: Any) :
    DialogInterface.OnClickListener
{
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                di.dismiss()
                (target as DialogAction).invoke()
            }

            1 -> {
                di.dismiss()
                val navigationController = AppContainer.get().getNavigationController()
                val activity = target as MainActivity
                navigationController.closeAll(activity)
                // Cleared after closeAll so the activity no longer keeps a reference to the closed
                // dialog.
                activity.alertDialog = null
            }

            2 -> {
                di.dismiss()
                AppContainer.get().getNavigationController().openMainScreen(target as RouterFragment)
            }

            else -> {
                val fragment: ControllerFragment = target as GiftCampaignFragment
                // Any kind other than 0 to 2 ends up here; cancel rather than dismiss also
                // notifies the dialog's cancel listener before the fragment is closed.
                di.cancel()
                fragment.close()
            }
        }
    }
}
