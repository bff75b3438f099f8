/*
 * Shows a bottom sheet with a list of two rows, a font size entry and a font settings entry. The
 * constructor builds the list and opens the sheet fully expanded. On creation the window takes a
 * width from a dimension resource, and when the user's dialog style setting is on, the sheet gets
 * the dialog background drawable.
 */
package app.callbacks4

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ListView
import app.actions.FontSettingsDialog
import app.di5.AppContainer
import app.menu.FontSizeItem
import app.menu.MenuAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evsanor.pressreader.android.R

class FontSizeSheetDialog(context: Context) : BottomSheetDialog(
        ContextThemeWrapper(context, R.style.Theme_Pressreader)
) {
    /**
     * Read once, at construction. A setting changed later does not affect a dialog that is already
     * built.
     */
    val useRoundedBackground: Boolean =
            AppContainer.getInstance().userSettings.isDialogStyleEnabled
    init {
        val items = ArrayList<FontSizeItem>()
        val size = FontSizeItem(1, 0, context.getString(R.string.btn_font_size), null, null)
        items.add(size)
        items.add(FontSettingsDialog())
        val listView = ListView(context).apply {
            divider = ColorDrawable(Color.TRANSPARENT)
            itemsCanFocus = true
            layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT)
            adapter = MenuAdapter(context, items)
        }

        setContentView(listView)
        // Opens fully expanded instead of in the default collapsed state.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val dialogWidth = context.resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
        // A width dimension of zero falls back to MATCH_PARENT, so 0 gives a full-width sheet and
        // 600 gives a 600-pixel one. The height always fills the window.
        window?.setLayout(if (dialogWidth > 0) dialogWidth else WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        if (useRoundedBackground) {
            window?.findViewById<FrameLayout>(R.id.design_bottom_sheet)?.let { bottomSheet -> bottomSheet.setBackgroundResource(R.drawable.pageview_dialog_bg) }
        }
    }
}
