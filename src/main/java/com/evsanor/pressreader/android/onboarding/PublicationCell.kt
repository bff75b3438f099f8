/*
 * Builds an onboarding grid cell in code: a rounded image container stacked above a two-line name.
 * The container holds the cover image and an overlay carrying the subscribe button and, when the
 * build enables it, a rotated free ribbon. showPlaceholder and setBitmap switch the image between
 * the shared logo and an issue cover, and they flip hasIssueImage, which adds state_with_image
 * through onCreateDrawableState. Child views copy their parent's drawable state, so their
 * selectors follow the cell. Every state change also runs the press-scale animation.
 */
package com.evsanor.pressreader.android.onboarding

import android.animation.AnimatorSet
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimatedStateListDrawable
import android.os.Build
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
import androidx.appcompat.widget.AppCompatTextView

import app.animation.AnimatorConsumer
import app.onboarding.CellNameFadeListener
import app.onboarding.PressScaleAnimator
import app.onboarding.WatermarkDrawable

import app.di5.AppContainer
import androidx.core.content.ContextCompat
import app.text.util.DeviceInfo
import androidx.core.content.res.ResourcesCompat
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.PRImageView
import com.evsanor.pressreader.android.view.RoundedCornerAttributes
import com.evsanor.pressreader.android.view.RoundedFrameLayout

import kotlin.math.cos

class PublicationCell @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), AnimatorConsumer {
    lateinit var image: PRImageView
    lateinit var name: TextView

    private val minImageHeight: Int
    /**
     * Built with this cell and a 0.95 factor; drawableStateChanged drives it.
     */
    private val pressFeedback = PressScaleAnimator(this, 0.95f)
    private val imageContainer: RoundedFrameLayout
    private val imageOverlay: FrameLayout
    /**
     * Changing the value refreshes the drawable state so that onCreateDrawableState runs again;
     * setting the same value returns early.
     */
    private var hasIssueImage = false
        set(value) {
            if (field == value) return
            field = value
            refreshDrawableState()
        }

    private val subscribeButton: AppCompatImageView
    var ribbon: AppCompatTextView? = null

    companion object {
        @JvmStatic
        val logoDrawable = WatermarkDrawable().also {
            it.setAlpha(128)
            it. targetWidth = DeviceInfo.dpToPx(64)
        }
    }

    private val stateWithImage = intArrayOf(R.attr.state_with_image)

    init {



        // This height is both the image's maximum height and the placeholder's minimum height, so
        // the placeholder is held at exactly this height.
        minImageHeight = context.resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_image_height)


        orientation = VERTICAL
        gravity = Gravity.BOTTOM

        // create views and add them

        imageContainer = RoundedFrameLayout(context).apply {
            // Duplicating parent state forms a chain from the cell through the container and
            // overlay to the subscribe button and ribbon, so their selectors see the cell's
            // pressed, selected and with-image states.
            isDuplicateParentStateEnabled = true
            setCornerRadius(DeviceInfo.dpToPx(5).toFloat(), RoundedCornerAttributes.DimensionType.ABSOLUTE)
        }


        image = PRImageView(context).apply {
            setNeedFillVertically(false)
            setMaxHeight(minImageHeight)
            setBackgroundColor(ContextCompat.getColor(context, R.color.publication_onboarding_image_bg))
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height taken from the
            // content.
            layoutParams = FrameLayout.LayoutParams(-1, -2)
        }


        imageContainer.addView(image)

        imageOverlay = FrameLayout(context).apply {
            isDuplicateParentStateEnabled = true
            setBackgroundResource(R.drawable.publication_card_image_overlay_selector)
            layoutParams = FrameLayout.LayoutParams(-1, -1)
        }

        imageContainer.addView(imageOverlay)

        subscribeButton = AppCompatImageView(context).apply {
            isDuplicateParentStateEnabled = true
            setBackgroundResource(R.drawable.publication_subscribe_bg_selector)
            setImageResource(R.drawable.publication_subscribe_selector)
            scaleType = ImageView.ScaleType.CENTER
        }

        imageContainer.elevation = DeviceInfo.dpToPx(6).toFloat()
        subscribeButton.elevation = DeviceInfo.dpToPx(8).toFloat()

        val buttonSize = DeviceInfo.dpToPx(32)
        val buttonMargin = DeviceInfo.dpToPx(10)

        // The 32 dp button sits at the overlay's bottom, inset 10 dp from the bottom and the left.
        subscribeButton.layoutParams = FrameLayout.LayoutParams(buttonSize, buttonSize).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = buttonMargin
            leftMargin = buttonMargin
        }


        imageOverlay.addView(subscribeButton)

        if (AppContainer.getInstance().appConfiguration.oemBuildParams.freeRibbonEnabled) {
            ribbon = AppCompatTextView(context).apply {
                isDuplicateParentStateEnabled = true
                text = context.getString(R.string.ribbon_free)
                setTextColor(-0x1)
                setBackgroundColor(resources.getColor(R.color.pressreader_main_green))
                maxLines = 1
                gravity = Gravity.CENTER
                ellipsize = TextUtils.TruncateAt.MARQUEE
                elevation = DeviceInfo.dpToPx(2).toFloat()


                // API 27 and above use the framework TextView method. Older devices use the
                // AppCompatTextView method.
                if (Build.VERSION.SDK_INT >= 27) {
                    setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
                } else
                    setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            }
            val ribbonWidth = DeviceInfo.dpToPx(110)
            val ribbonHeight = DeviceInfo.dpToPx(18)

            // diagonal ribbon across the top-right corner
            ribbon?.layoutParams = FrameLayout.LayoutParams(ribbonWidth, ribbonHeight).apply {
                // A right margin of minus the ribbon's width places the right-gravity ribbon's
                // left edge on the overlay's right edge before any translation.
                val margin = -ribbonWidth
                rightMargin = margin
                val marginFoo = rightMargin
                gravity = Gravity.RIGHT
                val ribbonView = ribbon!!
                val rotation = 45.0

                // Worked example: marginFoo equals rightMargin, which is -ribbonWidth, so at
                // density 1 the offset is 0.707 × (18 − 110) + 5 ≈ −60 px, and translationY then
                // lifts the ribbon 18 px.
                val offset =
                    (cos(Math.toRadians(rotation)) * ribbonHeight + cos(Math.toRadians(rotation)) * marginFoo + DeviceInfo.dpToPx(
                        5
                    )).toFloat()
                ribbonView.translationX = offset

                val offsetY = -ribbonHeight.toFloat()
                ribbonView.translationY = offsetY

                // The pivot is the top-left corner, so the 45 degree rotation turns about the
                // point that the translations placed.
                ribbonView.pivotY = 0f
                ribbonView.pivotX = 0f
                ribbonView.rotation = rotation.toFloat()


            }
            imageOverlay.addView(ribbon)
        }

        imageContainer.layoutParams = FrameLayout.LayoutParams(-1, -2)
        addView(imageContainer)
        // The placeholder is applied during construction, so a new cell starts with the logo and
        // without the with-image state.
        showPlaceholder()

        name = TextView(context).apply {
            setLTRLayoutDirection(this)
            setTextColor(-0x1)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            ellipsize = TextUtils.TruncateAt.END
            typeface = ResourcesCompat.getFont(context, R.font.roboto_medium)
            maxLines = 2
            // Equal minimum and maximum lines keep every name area two lines tall, so names of
            // different lengths don't change the cell height.
            minLines = 2
            // This colour replaces the white set a few lines above.
            setTextColor(ContextCompat.getColor(context, R.color.colorOnSecondary))
            setShadowLayer(
                DeviceInfo.dpToPx(4).toFloat(),
                0f,
                DeviceInfo.dpToPx(2).toFloat(),
                Color.argb(127, 0, 0, 0)
            )
        }.also {
            it.layoutParams = FrameLayout.LayoutParams(-1, -2)
            val hp = resources.getDimensionPixelOffset(R.dimen.onboarding_grid_cell_text_horizontal_padding)
            val top = DeviceInfo.dpToPx(7)
            it.setPadding(hp, top, hp, 0)
            addView(it)
        }


    }

    private fun setLTRLayoutDirection(view: View) {
        view.layoutDirection = View.LAYOUT_DIRECTION_LTR
    }

    override fun accept(consumer: AnimatorSet) {
        // Registers a CellNameFadeListener built from this cell and the same animator set.
        consumer.addListener(CellNameFadeListener(this, consumer))
    }

    fun showPlaceholder() {
        // CENTER scaling with no bounds adjustment shows the logo at its own size inside a box
        // held at minImageHeight.
        image.adjustViewBounds = false
        image.minimumHeight = minImageHeight
        image.scaleType = ImageView.ScaleType.CENTER
        image.setImageDrawable(logoDrawable)
        hasIssueImage = false
        // Makes the state-driven drawables snap to the new state instead of animating the change.
        jumpDrawablesToCurrentState()

    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Runs on every drawable state change, including pressed, selected and with-image changes.
        pressFeedback.animatePress()

    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {

        if (hasIssueImage) {
            val drawableState = super.onCreateDrawableState(extraSpace + 1)
            // One extra slot is reserved in the state array so that mergeDrawableStates has room
            // to add state_with_image.
            mergeDrawableStates(drawableState, stateWithImage)
            return drawableState
        } else {
            val drawableState = super.onCreateDrawableState(extraSpace)
            return drawableState
        }
    }

    fun setBitmap(bitmap: Bitmap) {
        // Bounds adjustment with a zero minimum lets the cover's aspect ratio set the image
        // height, still capped at the maximum height set in init.
        image.adjustViewBounds = true
        image.minimumHeight = 0
        image.scaleType = ImageView.ScaleType.MATRIX
        image.setImageBitmap(bitmap)
        hasIssueImage = true
        jumpDrawablesToCurrentState()
    }

    override fun setSelected(state: Boolean) {
        // The subscribe drawable's frame is set directly only while the cell has no parent: frame
        // 0 when selected, 1 when not.
        if(parent == null) {
            (subscribeButton.getDrawable() as? AnimatedStateListDrawable?).apply {

                this?.selectDrawable(if (!state) 1 else 0)
            }
        }
        super.setSelected(state)
    }

    fun setName(name: CharSequence) {
        this.name.text = name
    }
}
