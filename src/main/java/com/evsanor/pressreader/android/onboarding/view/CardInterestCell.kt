/*
 * Builds a square onboarding card for one interest: a rounded image fills the cell, a small
 * subscribe button sits at the bottom, and a name and description block is centred vertically over
 * the image. The init block adds the children in drawing order and sets the cell to its no-image
 * state. After that, setBitmap and reset switch a private image flag. When the flag changes, the
 * cell rebuilds its drawable state and adds the state_with_image attribute while an image is
 * present. Children that duplicate the parent state pick this up, so their selectors can change
 * with it.
 */
package com.evsanor.pressreader.android.onboarding.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.onboarding.PressScaleAnimator
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.RoundedCornerAttributes
import com.evsanor.pressreader.android.view.RoundedFrameLayout
import androidx.core.content.ContextCompat
import app.text.util.DeviceInfo

class CardInterestCell @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
): InterestCell(context, attrs) {

    /**
     * Rounds its content with a fixed corner radius. It copies the cell's drawable state so that
     * its overlay foreground can react to pressed and with-image states.
     */
    private val imageContainer = RoundedFrameLayout(context).apply {
        isDuplicateParentStateEnabled = true
        setCornerRadius(DeviceInfo.dpToPx(5).toFloat(), RoundedCornerAttributes.DimensionType.ABSOLUTE)
    }
    /**
     * The drawable state is rebuilt only when the value really changes, so setting the same value
     * again costs nothing.
     */
    private var hasIssueImage: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    override var pressAnimationHandler = PressScaleAnimator(this, 0.95f)

    init {
        background = ContextCompat.getDrawable(context, R.drawable.interest_card_bg)

        // The image must be created before the container is added. The container is added first so
        // that the later children draw on top of the image.
        image = AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        imageContainer.addView(image, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ))
        addView(imageContainer, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        ))
        // This puts the cell in the same blank state that reset() produces. The jump then shows
        // the selectors at their final state with no transition.
        image?.setImageDrawable(null)
        hasIssueImage = false
        jumpDrawablesToCurrentState()

        // The button copies the parent state, so its background and icon selectors follow the
        // cell. Its elevation lifts it above the image container.
        subscribeButton = AppCompatImageView(context).apply {
            isDuplicateParentStateEnabled = true
            setBackgroundResource(R.drawable.publication_subscribe_bg_selector)
            setImageResource(R.drawable.publication_subscribe_selector)
            scaleType = ImageView.ScaleType.CENTER
            elevation = DeviceInfo.dpToPx(8).toFloat()
        }
        // The same value is used for width and height, so the button is square.
        val size = DeviceInfo.dpToPx(32)
        val margin = resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_subscribe_button_margin)
        // With only BOTTOM gravity, the button sits on the bottom edge, offset by the same margin
        // from the bottom and the left.
        addView(subscribeButton, FrameLayout.LayoutParams(size, size).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = margin
            leftMargin = margin
        })

        val titleLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        name = createTitleView(context).apply {
            setTextColor(ContextCompat.getColor(context, R.color.card_interest_name_color))
        }
        description = createTitleView(context).apply {
            alpha = 0.8f
        }
        applyNameTextSize(context)
        applyDescriptionTextSize(context)

        titleLayout.apply {
            addView(name, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ))
            addView(description, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ))
        }
        // The title block spans the full width, wraps its height and is centred vertically over
        // the full-size image.
        addView(titleLayout, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        })
        // The overlay selector draws above the image, inside the rounded clip. It depends on the
        // container copying the cell's state.
        imageContainer.foreground = ContextCompat.getDrawable(context, R.drawable.interest_card_overlay_selector)
    }

    /**
     * Sets up the shared look of both text lines. The text is white with a dark shadow, centred,
     * and cut to two lines with an ending ellipsis. The layout is fixed left-to-right, and the
     * line copies the parent state.
     */
    private fun createTitleView(context: Context) = TextView(context).apply {
        setLTRLayoutDirection(this)
        val hOutPadding: Int = DeviceInfo.dpToPx(5)
        setPadding(hOutPadding, 0, hOutPadding, DeviceInfo.dpToPx(2))
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER_HORIZONTAL
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        isDuplicateParentStateEnabled = true
        setShadowLayer(DeviceInfo.dpToPx(4).toFloat(), 0f,
            DeviceInfo.dpToPx(2).toFloat(), Color.argb(127, 0, 0, 0)
        )
    }

    /**
     * The parent clears its own state first. Then the image is removed and the with-image state is
     * dropped at once, so a reused cell shows no old cover or overlay.
     */
    override fun reset() {
        super.reset()
        image?.setImageDrawable(null)
        hasIssueImage = false
        jumpDrawablesToCurrentState()
    }

    /**
     * When an image is present, the method asks the parent for one extra slot and merges
     * state_with_image into it. Without the extra slot, the merge would have no room for the
     * attribute.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (hasIssueImage) {
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            mergeDrawableStates(drawableState, imageStateAttrs)
            return drawableState
        } else {
            return super.onCreateDrawableState(extraSpace)
        }
    }

    // An exact width makes the cell square.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Passing the width spec as the height makes the height equal the width. For example, an
        // EXACTLY spec of 300 px gives a 300 by 300 cell. Any other width mode keeps the normal
        // spec pair.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Once the image is shown, the state jumps straight to with-image, so the overlay appears
     * without animating.
     */
    override fun setBitmap(bitmap: Bitmap) {
        super.setBitmap(bitmap)
        image?.setImageBitmap(bitmap)
        hasIssueImage = true
        jumpDrawablesToCurrentState()
    }

    private companion object {
        val imageStateAttrs = intArrayOf(R.attr.state_with_image)
    }
}
