package app.article

import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.R

// Branches of DelegatingAction's kind switch that no code in this part of the program constructs, kept verbatim.
// Kinds: 0, 1, 8, 9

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
