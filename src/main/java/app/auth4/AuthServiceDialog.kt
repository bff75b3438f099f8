/*
 * Builds a list dialog of service display names under a dialog-alert theme; taps go to
 * DialogItemClickListener, which receives the full service list and the callback.
 */
package app.auth4

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.Service

internal fun showServicePicker(activity: FragmentActivity, allServices: ArrayList<Service>, callback: (service: Service) -> Unit) {
    // Row i shows allServices[i].displayName, so row positions match indexes into allServices.
    val items = Array(allServices.size) { index -> allServices[index].displayName }
    val builder = ContextThemeWrapper(
            activity,
            R.style.Theme_Pressreader_Info_Dialog_Alert
    ).let { AlertDialog.Builder(it) }
    builder.setTitle(R.string.authorization_select_service)
            .setItems(items, DialogItemClickListener(allServices, callback))
    builder.create().show()
}
