/*
 * Offers actions on a text selection in the reader: a button that hands the text to a search, and
 * a row of round swatches, one per ColorPalette colour, where the selection's current colour gets
 * a ring and a check. Everything is built once in init from data. colorIds records which generated
 * view id belongs to which colour, and selectedId holds the id of the current colour's swatch. The
 * HighlightAction subclasses carry the resulting BookSingleHighlight for creating, editing or
 * deleting a highlight, and dismiss drops the reader reference.
 */
package app.recycler

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import androidx.appcompat.widget.LinearLayoutCompat
import app.callbacks3.BookReaderFragment
import app.palette.ColorPalette
import app.palette.HighlightColor
import bookdata.BookSingleHighlight
import com.evsanor.pressreader.android.R
import androidx.core.content.ContextCompat
import io.jalbetix.androidsdk.publication.Locator
import java.util.LinkedHashMap
import theme.ThemedContext
import ui.clicks.ActionClickHandler

class HighlightPopup(
        context: ThemedContext,
        val data: HighlightData,
        var reader: BookReaderFragment.ReaderCallbacks?
) : PopupWindow(context) {

    /**
     * Sealed, so a when over its three cases needs no else branch.
     */
    sealed class HighlightAction(val result: BookSingleHighlight) {
        class HighlightCreate(result: BookSingleHighlight) : HighlightAction(result)
        class HighlightEdit(result: BookSingleHighlight) : HighlightAction(result)
        class HighlightDelete(result: BookSingleHighlight) : HighlightAction(result)
    }

    /**
     * A null color leaves every swatch unmarked and selectedId at NO_ID.
     */
    class HighlightData(
            val highlightId: String,
            val text: String,
            val start: Locator,
            val end: Locator,
            val color: HighlightColor?
    )

    /**
     * Insertion order follows ColorPalette.COLORS, so iterating it visits the swatches in the
     * order they were added to colorContainer.
     */
    val colorIds = LinkedHashMap<HighlightColor, Int>()
    val colorContainer: LinearLayoutCompat
    var selectedId = View.NO_ID
    var actionListener: HighlightAction? = null

    /** Takes the selected text for a search in the book (the popup's search button). */
    fun interface TextListener {
        fun onTextSelected(text: String)
    }

    /** Set by the reader screen; without it the search button only closes the popup. */
    var listener: TextListener? = null

    /** The selection this popup was opened for. */
    val item: HighlightData
        get() = data

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.book_highlights_popup, null)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        colorContainer = contentView.findViewById(R.id.color_container)
        val searchTextView = contentView.findViewById<View>(R.id.search_text_view)
        searchTextView.setOnClickListener(ActionClickHandler(2, this))

        // Searching is offered only for short selections
        var words = 0
        // Counts space characters, not words: "to be or not" has 3, a selection with up to 9
        // spaces (about ten words) keeps the button enabled, and an empty selection has 0.
        for ((index, char) in data.text.withIndex()) {
            if (char == ' ') {
                words++
            }
        }
        searchTextView.isEnabled = words <= 9

        // Starts from an empty container, map and selection so the loop below is the only source
        // of swatches and ids.
        colorContainer.removeAllViews()
        colorIds.clear()
        selectedId = View.NO_ID
        val res = contentView.context.resources

        for (color in ColorPalette.COLORS) {
            val item = ImageView(contentView.context)
            // A generated id is unique among views, so each swatch can be found by colour through
            // colorIds.
            item.id = View.generateViewId()

            val layoutParams = LinearLayoutCompat.LayoutParams(
                    res.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_width),
                    res.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_height)
            )
            layoutParams.marginStart = res.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_padding)
            layoutParams.marginEnd = res.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_color_item_padding)
            item.layoutParams = layoutParams
            item.scaleType = ImageView.ScaleType.CENTER

            val selectedColor = data.color
            if (selectedColor != null) {
                // This equals test is the same one createBackground makes with ==, so the check
                // icon and the ring always land on the same swatch.
                val selected = selectedColor.equals(color)
                val icon = if (selected) ContextCompat.getDrawable(contentView.context, R.drawable.ic_highlight_selected) else null
                item.background = createBackground(selectedColor, color)
                item.setImageDrawable(icon)
                if (selected) {
                    selectedId = item.id
                }
            } else {
                item.background = createBackground(null, color)
                item.setImageDrawable(null)
            }

            // Each swatch's click goes to an ActionClickListener built with kind 0, this popup and
            // the swatch's colour.
            item.setOnClickListener(ActionClickListener(0, this, color))

            colorIds[color] = item.id
            colorContainer.addView(item)
        }
    }

    /**
     * The chosen colour gets two layers, a filled oval with a stroked oval drawn over it as a
     * ring; any other colour gets only the fill. Color.parseColor throws IllegalArgumentException
     * if hexColorCode is not a colour string it accepts.
     */
    fun createBackground(selected: HighlightColor?, color: HighlightColor): LayerDrawable {
        return if (color == selected) {
            val context = contentView.context
            val display = GradientDrawable()
            display.shape = GradientDrawable.OVAL
            display.cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)
            display.setColor(Color.parseColor(color.hexColorCode))
            val overlay = GradientDrawable()
            overlay.shape = GradientDrawable.OVAL
            overlay.cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)
            overlay.setStroke(
                    context.resources.getDimensionPixelOffset(R.dimen.book_reader_highlight_popup_selected_color_stroke_width),
                    ContextCompat.getColor(context, R.color.book_reader_highlight_popup_selected)
            )
            LayerDrawable(arrayOf(display, overlay))
        } else {
            val display = GradientDrawable()
            display.shape = GradientDrawable.OVAL
            display.cornerRadii = floatArrayOf(0F, 0F, 0F, 0F, 0F, 0F, 0F, 0F)
            display.setColor(Color.parseColor(color.hexColorCode))
            LayerDrawable(arrayOf(display))
        }
    }

    /**
     * Clearing reader after the window closes keeps the popup from holding on to the reader
     * callbacks.
     */
    override fun dismiss() {
        super.dismiss()
        reader = null
    }
}
