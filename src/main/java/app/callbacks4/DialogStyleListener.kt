/*
 * Restyles an AlertDialog when it appears. Its list gets a divider in the theme's divider color,
 * with a color resource as fallback, and its window gets the dialog background drawable.
 */
package app.callbacks4

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AlertDialog
import com.evsanor.pressreader.android.R
import androidx.core.content.ContextCompat
import theme.ThemeAttrResolver

class DialogStyleListener(val dialog: AlertDialog) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        val dividerColor = ContextCompat.getColor(
                dialog.context, ThemeAttrResolver.resolve(dialog.context, R.attr.colorDivider, R.color.colorDivider)
        )
        dialog.listView.run {
            divider = ColorDrawable(dividerColor)
            // The value is in pixels, so the line stays one pixel thick at any screen density.
            dividerHeight = 1
        }
        dialog.window?.setBackgroundDrawable(
                ContextCompat.getDrawable(dialog.context, R.drawable.pageview_dialog_bg)
        )
    }
}
