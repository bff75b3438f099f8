package accounts.menu

import actions.ButtonClickLambda
import androidx.appcompat.app.AlertDialog
import app.authorization.AuthorizationFragment
import app.radio2.RadioAction
import app.radio2.RadioFragment
import app.reader2.DismissListener
import app.settings.viewmodel.SettingsFragment
import subscription2.SubscriptionStatus
import com.evsanor.pressreader.android.R
import listeners.ItemClickLambda

// Branches of ProviderLambda's kind switch that no code in this part of the program constructs, kept verbatim.
// kinds 0, 1, 2, 3 and the else; built: 4 (app/radio2/ViewStateCollector.kt:66).
// One class shared by several small lambdas; kind selects which body runs on target.
class ProviderLambda(
    val kind: Int,
    val target: Any,
) : Function0<Any> {
    override fun invoke(): Any {
        // Each cast assumes target fits kind; a mismatch throws ClassCastException.
        return when (kind) {
            0 -> (target as AccountsMenuFragment).viewModelProvider
            1 -> (target as DismissListener).dismiss()
            2 -> (target as AuthorizationFragment).viewModelProvider
            // A missing paymentInfo counts as no payment needed.
            3 -> (target as SubscriptionStatus).paymentInfo?.needPayment == true
            else -> {
                val fragment = target as SettingsFragment
                val activity = fragment.activity
                // A detached fragment has no activity; then no dialog is shown, but Unit is still
                // returned.
                if (activity != null) {
                    val builder = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                    val themes = fragment.settingsViewModel().themeSettings.themeNames().toTypedArray()
                    builder.setTitle(R.string.theme)
                    builder.setSingleChoiceItems(
                        themes,
                        fragment.settingsViewModel().themeSettings.selectedThemeIndex(),
                        ItemClickLambda(3, fragment)
                    )
                    builder.setNegativeButton(R.string.btn_cancel, ButtonClickLambda(1))
                    builder.create().show()
                }
                Unit
            }
        }
    }
}
