/*
 * Base frame for onboarding interest cells. Subclasses create the name, description, image and
 * subscribe views and supply a press animator. This class sizes the text from dimension resources
 * and runs the animator when the drawable state changes. Sizes are read in pixels and applied in
 * pixels, so no further scaling happens. Views left null are skipped.
 */
package com.evsanor.pressreader.android.onboarding.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import app.onboarding.PressScaleAnimator
import com.evsanor.pressreader.android.R

abstract class InterestCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    var name: TextView? = null
    var description: TextView? = null
    var image: AppCompatImageView? = null
    var subscribeButton: ImageView? = null

    /**
     * Setting a new dimension resource id resizes the name view at once.
     */
    var nameSizeResource = R.dimen.interest_text_cell_name_size
        set(value) {
            field = value
            applyNameTextSize(context)
        }
    private var descriptionSizeResource = R.dimen.interest_text_cell_description_size

    abstract var pressAnimationHandler: PressScaleAnimator

    /**
     * Sets the tag back to 0; subclasses can extend this for their own state.
     */
    open fun reset() {
        tag = 0
    }

    /**
     * No-op here; only cells that show an image have to override it.
     */
    open fun setBitmap(bitmap: Bitmap) {}

    fun applyNameTextSize(context: Context) {
        val size = context.resources.getDimensionPixelSize(nameSizeResource)
        name?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    /**
     * Final, so every subclass animates the same way. It runs on each drawable state change,
     * including press and release, and calls pressAnimationHandler every time.
     */
    final override fun drawableStateChanged() {
        super.drawableStateChanged()
        pressAnimationHandler.animatePress()
    }

    fun applyDescriptionTextSize(context: Context) {
        val size = context.resources.getDimensionPixelSize(descriptionSizeResource)
        description?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }

    fun setLTRLayoutDirection(view: View) {
        ViewCompat.setLayoutDirection(view, ViewCompat.LAYOUT_DIRECTION_LTR)
    }

    fun setName(name: CharSequence) {
        this.name?.text = name
    }

    private fun setDescriptionSizeResource(size: Int) {
        descriptionSizeResource = size
        val descrSize = context.resources.getDimensionPixelSize(descriptionSizeResource)
        description?.setTextSize(TypedValue.COMPLEX_UNIT_PX, descrSize.toFloat())
    }

}
