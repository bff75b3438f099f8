/*
 * Shows a centered, focusable popup whose message comes from Content. Launcher.show wraps the
 * anchor's context in the app theme, builds the popup and shows it with a dropdown animation. The
 * init block sizes the popup from dimension resources, clamped to the display, and sets the
 * message text. It wires the OK button to ActionClickListener action 0, which uses the reader
 * callback, and the close image to a listener from another package.
 */
package app.callbacks6

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.callbacks3.PurchasePopupCallback
import app.puzzles.ClickDispatcher
import app.text.util.DeviceInfo
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.R

class BookPurchasePopup(
    context: ContextThemeWrapper, content: Content,
    internal val reader: PurchasePopupCallback?
) : PopupWindow(context) {

    object Launcher {

        fun show(anchorView: View, content: Content, reader: PurchasePopupCallback?) {
            val contextWrapper = ContextThemeWrapper(anchorView.context, R.style.Theme_Pressreader)
            with(BookPurchasePopup(contextWrapper, content, reader)) {
                animationStyle = R.style.DropdownPopupAnimation
                showAtLocation(anchorView, Gravity.CENTER, 0, 0)
            }
        }
    }

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.book_purchase_popup, null)

        val size = DeviceInfo.getDisplaySize(context)
        var width = context.resources.getDimensionPixelOffset(R.dimen.book_reader_purchase_popup_width)
        // Clamps each dimension to the display; a 600px resource width on a 480px-wide display,
        // for example, becomes 480. Height is clamped the same way below.
        width = if ((width > size.x)) size.x else width
        setWidth(width)

        var height = context.resources.getDimensionPixelOffset(R.dimen.book_reader_purchase_popup_height)
        height = if ((height > size.y)) size.y else height
        setHeight(height)

        isFocusable = true
        // A transparent drawable leaves nothing drawn behind the inflated layout, so only the
        // layout's own background shows.
        @Suppress("DEPRECATION")
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentView.findViewById<TextView>(R.id.content_text_view).apply {
            setText(content.messageRes)
        }

        contentView.findViewById<MaterialButton>(R.id.ok_button).apply {
            setOnClickListener(ActionClickListener(0, this@BookPurchasePopup))
        }

        contentView.findViewById<View>(R.id.closeImageView).apply {
            setOnClickListener(app.puzzles.ActionClickListener(2, this@BookPurchasePopup))
        }
    }

    /**
     * Closed set of message variants; each supplies only the string resource put into
     * content_text_view.
     */
    sealed class Content(val messageRes: Int) {

        object SampleContent : Content(R.string.book_reader_sample_popup_message)
        object PurchaseContent : Content(R.string.book_reader_purchase_popup_content)
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
