/*
 * Handles a dialog click in one of two ways, chosen by type: type 0 opens the install link from
 * the host activity, and any other type reads the checked row of a single-choice list and clears
 * the matching data. The button index in which is never read, so every button this listener is set
 * on acts the same.
 */
package app.ui2

import android.app.ActivityManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.settings.viewmodel.SettingsFragment
import com.evsanor.pressreader.android.R
import timber.log.Timber

/**
 * Type 0 expects an OrderHelper and any other type a SettingsFragment; passing the
 * wrong fragment throws ClassCastException.
 */
class DialogClickListener(private val type: Int, private val fragment: Any) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            // open the full version install link, or a chooser when no app handles it
            0 -> {

                (fragment as OrderHelper).apply {

                    val activity = activity
                    // Once the activity is finishing, nothing happens, not even the dismiss.
                    if (!activity.isFinishing) {
                        dialog.dismiss()

                        val c = settings.appContext
                        try {

                            var i = Intent(Intent.ACTION_VIEW)
                                    .setData(Uri.parse(c.getString(R.string.install_fullversion_link)))


                            if (i.resolveActivity(c.packageManager) == null) {
                                i = Intent.createChooser(i, c.getString(R.string.install_fullversion))
                            }

                            activity.startActivity(i)

                        } catch (thr: Throwable) {
                            // Any failure while starting the activity is only logged, after the
                            // dialog has already been dismissed.
                            Timber.e(thr)
                        }
                    }
                }
            }

            // Settings clear data
            else -> {
                val dialogInstance = dialog as AlertDialog

                (fragment as SettingsFragment).apply {

                    // Row 0 clears issues and pages, 1 clears all data and 2 wipes the app's user
                    // data; any other position, such as no row checked, clears nothing but still
                    // dismisses.
                    when (dialogInstance.listView.checkedItemPosition) {
                        0 -> {
                            viewModel.clearIssuesAndPages()
                        }
                        1 -> {
                            viewModel.clearAllData()
                        }

                        2 -> {
                            // When the service lookup returns null, nothing is cleared.
                            ContextCompat.getSystemService(requireContext(), ActivityManager::class.java)?.clearApplicationUserData()
                        }
                    }
                }

                dialogInstance.dismiss()
            }
        }
    }
}
