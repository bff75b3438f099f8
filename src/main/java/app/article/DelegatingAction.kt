package app.article

import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.R
import java.util.Date

/**
 * kind chooses both the behaviour and the type target is cast to. A target of another type throws
 * ClassCastException.
 */
class DelegatingAction(val kind: Int, val target: Any) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val name = (target as LanguageSelection).typeName
                // Case-insensitive match on the enum name. Unrecognised names map to
                // LinkType.Unknown.
                LinkType.entries.find { it.name.equals(name, ignoreCase = true) }
                    ?: LinkType.Unknown
            }
            1 -> {
                (target as app.catalog.PublicationsCatalogFragment).viewModelProvider
            }
            2 -> {
                (target as onboarding.OnboardingFragment).viewModel.complete()
                Unit
            }
            3 -> {
                // Missing arguments give the current time. If arguments exist without the key,
                // getLong yields 0 and so the epoch.
                val d = (target as app.details.PublicationDetailsFragment).arguments?.getLong("issue_date")
                if (d != null) Date(d) else Date()
            }
            4 -> {
                (target as Function0<*>).invoke()
                Unit
            }
            5 -> {
                val f = app.details.Event.ReadIssueRequested(0, true)
                (target as (app.details.Event.ReadIssueRequested) -> Unit).invoke(f)
                Unit
            }
            6 -> {
                (target as com.evsanor.pressreader.android.books.BooksCatalogFragment).arguments
                    ?.getBoolean("show_popup_on_missing_content")
                    ?: false
            }
            7 -> {
                (target as app.paymentflow.ui.PremiumLandingViewModel).listener.buy()
                Unit
            }
            8 -> {
                (target as app.settings6.SettingsFragment).viewModelProvider
            }
            9 -> {
                val fragment = target as app.settings.viewmodel.SettingsFragment
                val activity = fragment.activity
                // Does nothing if the fragment is not attached to an activity.
                if (activity != null) {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
                    val sleepValues = fragment.viewModel.settings.postponeSleepOptions().toTypedArray<String>()
                    builder.setTitle(R.string.postpone_sleep)
                        .setSingleChoiceItems(
                            sleepValues,
                            fragment.viewModel.settings.selectedPostponeSleepIndex(),
                            app.account.ActionClickListener(4, fragment)
                        )
                        .setNegativeButton(
                            R.string.btn_cancel,
                            ru.DialogClickListener(1)
                        )
                    val dialog = builder.create()
                    dialog.show()
                }
                Unit
            }
            else -> {
                (target as app.account3.AccountViewModel).sendEffect(app.account3.AccountEffect.ShowLoginEffect)
                Unit
            }
        }
    }
}
