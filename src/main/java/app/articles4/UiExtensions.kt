/*
 * Fragment and activity helpers: applyTransition picks enter and exit animations by device class,
 * and openAppSettings opens the system details screen for the activity's own package. UiExtensions
 * exposes both as static methods for Java callers.
 */
package app.articles4

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.R

/**
 * Tablets get a scale-and-fade, other devices a slide-down. The pop animations are 0, so going
 * back shows no animation.
 */
fun FragmentTransaction.applyTransition() {
    if (DeviceInfo.isTablet()) {
        setCustomAnimations(
            R.anim.scale_fade_in,
            R.anim.scale_fade_out,
            0,
            0
        )
    } else {
        setCustomAnimations(
            R.anim.slide_down_in,
            R.anim.slide_down_out,
            0,
            0
        )
    }
}

fun FragmentActivity.openAppSettings() {
    val packageName = packageName
    val intent = Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        data = Uri.fromParts("package", packageName, null)
    }
    startActivity(intent)
}

/** The helpers above for callers that name them through the file. */
object UiExtensions {
    @JvmStatic
    fun configureTransaction(transaction: FragmentTransaction) = transaction.applyTransition()

    @JvmStatic
    fun openAppSettings(activity: FragmentActivity) = activity.openAppSettings()
}
