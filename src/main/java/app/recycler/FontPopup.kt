/*
 * A popup of reader display settings: reading mode, spread mode, text alignment, font family and
 * font size. Each control's listener passes this popup to a handler in the companion, which finds
 * the reader through readerController and pushes new ViewSettings to its navigator. For modes, the
 * handler also stores the choice in the user settings. The buttons are kept as fields so the
 * handlers can tell which one was tapped by comparing the clicked view against them. Dismissing
 * clears readerController, so any handler run afterwards changes nothing; applyFontFamily reads
 * the reader before it dismisses.
 */
package app.recycler

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.TextView
import androidx.datastore.preferences.protobuf.s0_2
import app.callbacks3.BookReaderFragment
import com.evsanor.pressreader.android.R
import app.text.util.DeviceInfo
import app.di5.AppContainer
import io.jalbetix.androidsdk.navigator.Navigator
import io.jalbetix.androidsdk.navigator.ReadingMode
import io.jalbetix.androidsdk.navigator.SpreadMode
import io.jalbetix.androidsdk.navigator.ViewSettings
import app.device.ReaderSettings
import app.text.TextAlignment2
import theme.ThemedContext
import app.reader.BookReaderViewModel

class FontPopup(c: ThemedContext, reader: BookReaderFragment?) : PopupWindow(c) {
    /**
     * Set to true only by applyFontFamily, just before it closes the popup.
     */
    var confirmed: Boolean = false
    /**
     * Null once the popup is dismissed; every handler checks it before touching the reader.
     */
    var readerController: BookReaderFragment? = reader
    val dayButton: RadioButton
    val sepiaButton: RadioButton
    val nightButton: RadioButton
    val autoSpreadButton: RadioButton
    val singleSpreadButton: RadioButton
    val doubleSpreadButton: RadioButton
    val leftAlignButton: ImageButton
    val justifyAlignButton: ImageButton

    override fun showAsDropDown(anchor: View) {
        // Phones in portrait show the popup at the bottom, while tablets and landscape phones show
        // it at bottom-end, both with the dimension offsets.
        val gravity =
            if (!DeviceInfo.isTablet() && contentView.context.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Gravity.BOTTOM
            } else {
                Gravity.BOTTOM or Gravity.END
            }
        showAtLocation(
            anchor,
            gravity,
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_font_popup_offset_x),
            contentView.context.resources.getDimensionPixelOffset(R.dimen.book_reader_font_popup_offset_y)
        )
    }

    /** One font size step up, sent to the reader (the increase button beside ClickDispatcher kind 4's decrease). */
    fun increaseFontSize() {
        // The size is changed in user settings first and then read back, so the navigator gets the
        // stored value. With no reader, neither step happens.
        readerController?.let { reader ->
            val userSettings = AppContainer.instance.userSettings
            userSettings.changeFontSize(1)
            reader.navigator?.setViewSettings(ViewSettings(fontSize = userSettings.booksFontSize))
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Font and size are applied at once, so nothing is rolled back here.
        // Cleared on dismiss, so taps still queued after closing reach no reader.
        readerController = null
    }

    init {
        // This must come first, because every lookup below searches this inflated view.
        contentView = LayoutInflater.from(c).inflate(R.layout.book_font_popup, null)

        val point: Point = DeviceInfo.getDisplaySize(c)

        // The size is clamped to the display: for example, a 400 px wide dimension on a 360 px
        // wide display gives a width of 360.
        val defaultWidth: Int = c.resources.getDimension(R.dimen.book_reader_font_popup_width).toInt()
        width = if (defaultWidth > point.x) point.x else defaultWidth

        val defaultHeight: Int = c.resources.getDimension(R.dimen.book_reader_font_popup_height).toInt()
        height = if (defaultHeight > point.y) point.y else defaultHeight

        // Being focusable lets the popup take input focus, and the transparent background leaves
        // all drawing to the layout.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Day | Sepia | Night
        dayButton = contentView.findViewById<RadioButton>(R.id.readingmode_day)
        sepiaButton = contentView.findViewById<RadioButton>(R.id.readingmode_sepia)
        nightButton = contentView.findViewById<RadioButton>(R.id.readingmode_night)

        // Spread Mode
        val spreadDivider = contentView.findViewById<View>(R.id.spreadmode_delimiter)
        val spreadMode = contentView.findViewById<View>(R.id.spreadmode)
        autoSpreadButton = contentView.findViewById<RadioButton>(R.id.spreadmode_auto)
        singleSpreadButton = contentView.findViewById<RadioButton>(R.id.spreadmode_single)
        doubleSpreadButton = contentView.findViewById<RadioButton>(R.id.spreadmode_double)
        // The spread mode controls and their divider are shown only on tablets, though their
        // listeners are attached in every case.
        spreadDivider.visibility = if (DeviceInfo.isTablet()) View.VISIBLE else View.GONE
        spreadMode.visibility = if (DeviceInfo.isTablet()) View.VISIBLE else View.GONE
        autoSpreadButton.setOnClickListener { applySpreadMode(this, it) } // auto
        singleSpreadButton.setOnClickListener { applySpreadMode(this, it) } // single
        doubleSpreadButton.setOnClickListener { applySpreadMode(this, it) } // double

        // Day | Sepia | Night
        dayButton.setOnClickListener { v -> applyReadingMode(this, v) }
        nightButton.setOnClickListener { v -> applyReadingMode(this, v) }
        sepiaButton.setOnClickListener { v -> applyReadingMode(this, v) }

        // Alignment
        leftAlignButton = contentView.findViewById<ImageButton>(R.id.alignment_left_image_button)
        justifyAlignButton = contentView.findViewById<ImageButton>(R.id.alignment_justify_image_button)
        // Neither alignment starts activated; the first tap activates one and deactivates the
        // other.
        leftAlignButton.isActivated = false
        justifyAlignButton.isActivated = false
        justifyAlignButton.setOnClickListener { v -> applyAlignment(this, v) }
        leftAlignButton.setOnClickListener { v -> applyAlignment(this, v) }

        // Top label
        val fontFamily: String? = AppContainer.getInstance().userSettings.booksFontFamily

        val libreBaskervilleTextView = contentView.findViewById<TextView>(R.id.fontstyle_libre_baskerville)
        libreBaskervilleTextView.typeface =
            Typeface.createFromAsset(contentView.context.assets, "ThirdParty/Fonts/libre-baskerville/LibreBaskerville-Regular.otf")
        // Exactly one font label ends up visible and clickable: this top label when the family is
        // Libre Baskerville, otherwise the matching one of the four below, otherwise the default
        // label. The flag set here also feeds that final choice.
        var isTopLabelVisible: Boolean = fontFamily!! == "Libre Baskerville"
        if (isTopLabelVisible) {
            libreBaskervilleTextView.setOnClickListener { v -> applyFontFamily(this, v) }
        }
        libreBaskervilleTextView.visibility = if (isTopLabelVisible) View.VISIBLE else View.GONE

        // Label Views
        for ((i, f) in arrayOf("old-style", "neutral", "humanist", "monospace").withIndex()) {
            val labelView =
                contentView.findViewById<TextView>(listOf(R.id.fontstyle_oldStyle, R.id.fontstyle_neutral, R.id.fontstyle_humanist, R.id.fontstyle_monospace)[i])
            val isVisible = fontFamily == f
            if (isVisible) {
                labelView.setOnClickListener { v -> applyFontFamily(this, v) }
                isTopLabelVisible = true
            }
            labelView.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

        val defaultLabelView = contentView.findViewById<TextView>(R.id.fontstyle_default)
        // This is true only when no label above matched, for example a family outside the five
        // known names.
        val isLabelsInvisible: Boolean = !isTopLabelVisible
        if (isLabelsInvisible) {
            defaultLabelView.setOnClickListener { v -> applyFontFamily(this, v) }
        }
        defaultLabelView.visibility = if (isLabelsInvisible) View.VISIBLE else View.GONE

        // Small & Big letter
        contentView.findViewById<View>(R.id.fontsize_decrease).setOnClickListener { v: View? ->
            app.callbacks4.ClickDispatcher(4, this).onClick(v!!)
        }

        // The decrease button above goes through ClickDispatcher with kind 4 and this popup, while
        // increase calls increaseFontSize directly.
        contentView.findViewById<View>(R.id.fontsize_increase).setOnClickListener { v: View? ->
            increaseFontSize()
        }
    }

    /**
     * The handlers are static and take the popup explicitly, reading its button fields and
     * readerController.
     */
    companion object {
        @JvmField
        val fontCssUrls: List<String> = listOf("https://assets.jalbetix.io/ThirdParty/Fonts/libre-baskerville/libre-baskerville.css")

        /**
         * The shown font family label opens the family list over the reader's font button; this
         * popup is confirmed and closed either way.
         */
        fun applyFontFamily(p: FontPopup, v: View) {
            // The reader is read before dismiss, which sets readerController to null. The family
            // popup opens only when both the reader and its font image view exist, and it is
            // themed from the reader view's context.
            val reader = p.readerController
            if (reader != null) {
                val targetView = reader.fontImageView
                if (targetView != null) {
                    val context = reader.getView()?.getContext()
                    val themedContext = ThemedContext(context, R.style.Theme_Pressreader)
                    val fontPopup = FontFamilyPopup(themedContext, reader)
                    fontPopup.setAnimationStyle(R.style.DropupPopupAnimation)
                    fontPopup.showAsDropDown(targetView)
                }
            }
            p.confirmed = true
            p.dismiss()
        }

        private fun applyAlignment(p: FontPopup, v: View) {
            val leftAlignButton = p.leftAlignButton
            val justifyAlignButton = p.justifyAlignButton
            // Views are compared against the two buttons, and any other view changes nothing.
            if (v === leftAlignButton) {
                leftAlignButton.isActivated = true
                justifyAlignButton.isActivated = false
                p.readerController?.setTextAlignment(TextAlignment2.LEFT)
            } else if (v === justifyAlignButton) {
                justifyAlignButton.isActivated = true
                leftAlignButton.isActivated = false
                p.readerController?.setTextAlignment(TextAlignment2.JUSTIFY)
            }
        }

        fun applySpreadMode(p: FontPopup, v: View) {
            // The tapped button becomes a key string, which BookReaderViewModel then parses. An
            // unknown view or an unparsable key leaves everything unchanged.
            val value = when (v) {
                p.autoSpreadButton -> "auto"
                p.singleSpreadButton -> "single"
                p.doubleSpreadButton -> "double"
                else -> null
            }

            value?.let {
                val readerController = p.readerController
                if (readerController != null) {
                    val viewModel = readerController.viewModel
                    val spreadMode: SpreadMode? = BookReaderViewModel.parseSpreadMode(it)
                    if (spreadMode != null) {
                        val navigator: Navigator? = readerController.navigator
                        // The navigator gets the new mode before the user settings are touched.
                        // Without a reader, nothing is applied or stored.
                        navigator?.setViewSettings(
                            ViewSettings(
                                spreadMode = spreadMode
                            )
                        )
                        val userSettings: ReaderSettings = AppContainer.getInstance().userSettings
                        if (userSettings.booksSpreadMode !== it) {
                            userSettings.booksSpreadMode = it
                            s0_2.e(userSettings.prefs, "books_spread_mode", it)
                        }
                    }
                }
            }
        }

        fun applyReadingMode(p: FontPopup, v: View) {
            // This follows the same flow as applySpreadMode, using the day, sepia and night keys.
            val value = when (v) {
                p.dayButton -> "day"
                p.sepiaButton -> "sepia"
                p.nightButton -> "night"
                else -> null
            }

            value?.let {
                val readerController = p.readerController
                if (readerController != null) {
                    val viewModel = readerController.viewModel
                    val parseReadingMode: ReadingMode? = BookReaderViewModel.parseReadingMode(it)
                    if (parseReadingMode != null) {
                        val navigator = readerController.navigator
                        navigator?.setViewSettings(ViewSettings(readingMode = parseReadingMode))
                        val userSettings: ReaderSettings = AppContainer.getInstance().userSettings
                        if (userSettings.booksReadingMode !== it) {
                            userSettings.booksReadingMode = it
                            s0_2.e(userSettings.prefs, "books_reading_mode", it)
                        }
                        // The reader is told of the new mode last, after the navigator and the
                        // settings already hold it.
                        readerController.onReadingModeChanged(parseReadingMode)
                    }
                }
            }
        }
    }
}
