/*
 * Lets the reader pick a book font family from six labelled rows, with a check on the row whose
 * name matches the booksFontFamily user setting. Each row's click is routed to a FlowClickListener
 * carrying that row's family name, and the toolbar's navigation button to a ViewClickListener,
 * both with this popup as target. All six views must be found before updateSelection and setupItem
 * run, since both map views to names through fontNameFor.
 */
package app.recycler

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.article2.FlowClickListener
import app.article2.ViewClickListener
import app.callbacks3.BookReaderFragment
import app.di5.AppContainer
import app.text.util.DeviceInfo
import com.evsanor.pressreader.android.R
import theme.ThemedContext

class FontFamilyPopup(context: ThemedContext, reader: BookReaderFragment?) : PopupWindow(context) {

    val libreBaskerville: TextView
    val oldStyle: TextView
    val neutral: TextView
    val humanist: TextView
    val monospace: TextView
    val defaultFont: TextView

    var keepFont = false
    var reader: BookReaderFragment? = reader

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.font_family_popup, null)
        val displaySize = DeviceInfo.getDisplaySize(context)
        val desirablePopupWidth = context.resources.getDimension(R.dimen.book_reader_font_family_popup_width).toInt()
        // Capped at the screen width as in the search popup; the height follows the content.
        val popupWidth = if (desirablePopupWidth > displaySize.x) {
            displaySize.x
        } else {
            desirablePopupWidth
        }
        width = popupWidth
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        libreBaskerville = contentView.findViewById(R.id.fontstyle_libre_baskerville)
        oldStyle = contentView.findViewById(R.id.fontstyle_oldStyle)
        neutral = contentView.findViewById(R.id.fontstyle_neutral)
        humanist = contentView.findViewById(R.id.fontstyle_humanist)
        monospace = contentView.findViewById(R.id.fontstyle_monospace)
        defaultFont = contentView.findViewById(R.id.fontstyle_default)
        // Runs after all six lookups so every row exists when its icon is set.
        updateSelection()
        // Only the Libre Baskerville row is drawn in its own face; createFromAsset throws if that
        // asset path is missing from the app's assets.
        val fontAwesomeTypeface = Typeface.createFromAsset(contentView.context.assets, "ThirdParty/Fonts/libre-baskerville/LibreBaskerville-Regular.otf")
        libreBaskerville.typeface = fontAwesomeTypeface
        setupItem(libreBaskerville)
        setupItem(oldStyle)
        setupItem(neutral)
        setupItem(humanist)
        setupItem(monospace)
        setupItem(defaultFont)
        val toolbar = contentView.findViewById<Toolbar>(R.id.font_family_toolbar)
        toolbar.setNavigationOnClickListener(ViewClickListener(3, this))
    }

    fun setupItem(textView: TextView) {
        val fontName = fontNameFor(textView)
        textView.setOnClickListener(FlowClickListener(3, this, fontName))
    }

    /**
     * These names are compared with the stored setting, so they must match its values exactly; a
     * view that is none of the six gets the empty string.
     */
    fun fontNameFor(textView: TextView): String {
        return when (textView) {
            libreBaskerville -> "Libre Baskerville"
            oldStyle -> "old-style"
            neutral -> "neutral"
            humanist -> "humanist"
            monospace -> "monospace"
            defaultFont -> "default"
            else -> ""
        }
    }

    /**
     * Re-reads the setting on every call. The six names differ, so at most one row gets the check,
     * and a setting that matches none leaves all six unchecked.
     */
    fun updateSelection() {
        val selectedFont = AppContainer.getInstance().getUserSettings().booksFontFamily
        for (textView in arrayOf(libreBaskerville, oldStyle, neutral, humanist, monospace, defaultFont)) {
            if (selectedFont == fontNameFor(textView)) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_font_selected_check, 0, 0, 0)
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_font_unselected, 0, 0, 0)
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The font is applied at once, so there is no preview to revert. Dropping reader afterwards
        // stops the popup holding the fragment.
        reader = null
    }

    /**
     * Pins the popup to the bottom-end corner of the anchor's window with fixed offsets instead of
     * dropping it below the anchor.
     */
    override fun showAsDropDown(anchor: View) {
        showAtLocation(anchor, Gravity.BOTTOM or Gravity.END, contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_font_family_popup_offset_x),
                contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_font_family_popup_offset_y))
    }
}
