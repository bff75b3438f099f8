/*
 * Shows one interest as a card: a rounded image layer sits under a vertically centred name and
 * description. setBitmap and clearImage show or hide the image and flip hasIssueImage, which
 * rebuilds the drawable state so that state_with_image is present exactly while a bitmap is shown.
 * setName sets the text and picks one of eight backgrounds from a CRC32 of the name. onMeasure
 * turns the cell into a square whenever its width is exact.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.RoundedCornerAttributes
import com.evsanor.pressreader.android.view.RoundedFrameLayout
import java.util.zip.CRC32
import app.text.util.DeviceInfo

class SearchResultsInterestCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Assigning the same value does nothing. A real change calls refreshDrawableState, which runs
     * onCreateDrawableState again so state-dependent drawables can react to the image state.
     */
    private var hasIssueImage = false
    private set(value) {
        if (field == value)
            return
        field = value
        refreshDrawableState()
    }
    private val imageContainer: RoundedFrameLayout
    val image: AppCompatImageView
    val name: TextView
    val description: TextView

    /**
     * Merged into the drawable state only while hasIssueImage is true.
     */
    private val withImageState = intArrayOf(R.attr.state_with_image)

    companion object {
        // setName indexes this list by hash modulo its size, so every index stays within the eight
        // entries.
        val backgroundResIds = listOf(
            R.drawable.interest_search_card_bg1,
            R.drawable.interest_search_card_bg2,
            R.drawable.interest_search_card_bg3,
            R.drawable.interest_search_card_bg4,
            R.drawable.interest_search_card_bg5,
            R.drawable.interest_search_card_bg6,
            R.drawable.interest_search_card_bg7,
            R.drawable.interest_search_card_bg8
        )
    }

    init {
        // This is the default until setName replaces it with the background chosen for the name.
        this.background = context.getDrawable(R.drawable.interest_search_card_bg1)
        imageContainer = RoundedFrameLayout(context).apply {
            // The container copies the cell's drawable state, including state_with_image, instead
            // of keeping its own.
            isDuplicateParentStateEnabled = true
            setCornerRadius(DeviceInfo.dpToPx(10).toFloat(), RoundedCornerAttributes.DimensionType.ABSOLUTE)
        }
        image = AppCompatImageView(context).apply {

            scaleType = ImageView.ScaleType.CENTER_CROP

            // A ColorDrawable foreground is drawn over whatever bitmap setBitmap supplies.
            foreground = ColorDrawable(0x79000000)

            // INVISIBLE rather than GONE keeps the image's match-parent space in the layout while
            // it is empty.
            visibility = View.INVISIBLE
        }
        imageContainer.addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(imageContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // clearImage uses image, so it can only run after image is assigned above.
        clearImage()

        val textContainer = LinearLayout(context).apply {
            setOrientation(LinearLayout.VERTICAL)
        }

        name = createTextView(context).apply {
            setTextColor(context.getColor(R.color.white))
        }
        description = createTextView(context).apply {
            alpha = 0.5f
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }

        val textParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        textContainer.addView(name, textParams)
        textContainer.addView(description, textParams)
        addView(
            textContainer,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        // With resolveRefs set to true, resourceId holds the theme's selectableItemBackground
        // drawable, which becomes the container's touch feedback.
        TypedValue().apply {
            context.theme.resolveAttribute(android.R.attr.selectableItemBackground, this, true)
            imageContainer.setBackgroundResource(this.resourceId)
        }
    }

    private fun setLTRLayoutDirection(view: View) {
        view.layoutDirection = View.LAYOUT_DIRECTION_LTR
    }

    /**
     * Both text rows are built here. Each gets 5dp of side padding, 2dp of bottom padding, at most
     * two lines ending in an ellipsis, and a drop shadow.
     */
    fun createTextView(context: Context): TextView {
        return TextView(context).apply {
            setLTRLayoutDirection(this)
            DeviceInfo.dpToPx(5).run {
                setPadding(this, 0, this, DeviceInfo.dpToPx(2))
            }
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER_HORIZONTAL
            maxLines = 2
            ellipsize = TextUtils.TruncateAt.END
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            // The text picks up the cell's pressed and with-image states.
            isDuplicateParentStateEnabled = true

            setShadowLayer(
                DeviceInfo.dpToPx(4).toFloat(),
                0f,
                DeviceInfo.dpToPx(2).toFloat(),
                Color.argb(127, 0, 0, 0)
            )
        }
    }

    fun clearImage() {
        image.visibility = View.INVISIBLE
        image.setImageDrawable(null)
        hasIssueImage = false
        // Drawables jump to the new state without playing a transition animation.
        jumpDrawablesToCurrentState()
    }

    /**
     * One extra slot is reserved because mergeDrawableStates writes into the spare room of the
     * array that super returns.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (hasIssueImage) {
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            View.mergeDrawableStates(drawableState, withImageState)
            return drawableState
        } else {
            return super.onCreateDrawableState(extraSpace)
        }
    }

    // With an exact width the cell is measured as a square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        if (widthMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            // For AT_MOST or UNSPECIFIED widths, the height spec given by the parent is used
            // unchanged.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setBitmap(bitmap: Bitmap) {
        image.visibility = View.VISIBLE
        image.setImageBitmap(bitmap)

        hasIssueImage = true
        jumpDrawablesToCurrentState()
    }

    fun setName(name: CharSequence) {
        this.name.text = name

        // The same name always gets the same background
        val crc = CRC32()
        crc.update(name.toString().toByteArray(Charsets.UTF_8))
        // CRC32.value is a Long. With eight resources, a value of 13 gives 13 % 8 = 5, which
        // selects interest_search_card_bg6.
        val index = (crc.value % backgroundResIds.size).toInt()
        val nameBgResId = backgroundResIds[if (index < 0) -index else index]

        // Each call replaces the whole background drawable.
        setBackground(context.getDrawable(nameBgResId))
    }
}
