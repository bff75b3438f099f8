/*
 * Fills the two hotspot tooltips of an overlay dialog with their texts and, only when the device
 * is online, passes the tips list and the two hotspot tip keys to the user settings'
 * collectNewKeys.
 */
package app.cyvevan

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.di5.AppContainer
import app.ui.overlay.OverlayDialog
import app.ui2.NetworkUtils
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.tooltips.ToolTipView

class HotspotTooltips(fragment: FragmentActivity, view: View) : OverlayDialog(fragment, view) {
    override fun layoutItems(view: View, tips: ArrayList<*>) {
        val generalTiv = view.findViewById<ToolTipView>(R.id.tipsGeneral)
        val listTiv = view.findViewById<ToolTipView>(R.id.tipsListHeader)
        // The general tip formats hotspots_general with the app name. Because of the safe calls, a
        // layout without either tooltip view is left alone.
        generalTiv?.textView?.text =
            "${AppContainer.instance.appContext.getString(R.string.hotspots_general, AppContainer.instance.appContext.getString(R.string.app_name))}"
        listTiv?.textView?.setText(R.string.hotspots_listheader)
    }

    override fun populateItems(tips: ArrayList<*>) {
        // Offline, nothing reaches the user settings.
        if (!NetworkUtils.isConnected()) return
        AppContainer.instance.userSettings.collectNewKeys(
            tips as ArrayList<String>,
            arrayOf("hotspot_map_general", "hotspot_map_list_header")
        )
    }
}
