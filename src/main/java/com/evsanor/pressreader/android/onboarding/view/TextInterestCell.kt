/*
 * Builds an interest cell in code: a single-line white name label and, when enabled, a subscribe
 * icon pinned to the right edge. Both are laid out left to right whatever the locale. Presses
 * scale the cell to 0.9 through the animator that the base class triggers. Background and
 * foreground come from drawable resources, so the look can follow the cell's state.
 */
package com.evsanor.pressreader.android.onboarding.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.onboarding.PressScaleAnimator
import com.evsanor.pressreader.android.R
import app.util.dpToPx

class TextInterestCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, showSubscribeButton: Boolean = true) : InterestCell(context, attrs) {

    override var pressAnimationHandler: PressScaleAnimator = PressScaleAnimator(this, .9f)


    init {
        // The setter runs while name is still null, so it resizes nothing here. The size takes
        // effect at the applyNameTextSize call after the label is built.
        nameSizeResource = R.dimen.interest_text_cell_name_size
        setLTRLayoutDirection(this)
        setBackgroundResource(R.drawable.interest_text_cell_background_selector)
        foreground = ContextCompat.getDrawable(context, R.drawable.interest_foreground)

        name = TextView(context).apply {
            setLTRLayoutDirection(this)
            setPadding(
                    12.dpToPx,
                    6.dpToPx,
                    when (showSubscribeButton) {
                        true -> 33.dpToPx
                        false -> 12.dpToPx
                    },
                    8.dpToPx
            )

            setTextColor(Color.WHITE)
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
            typeface = Typeface.create("sans-serif", Typeface.NORMAL)
            // Lets the label take on the cell's pressed and selected states, so styling that
            // depends on state follows the cell.
            isDuplicateParentStateEnabled = true
        }
        applyNameTextSize(context)
        addView(name, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))


        if (showSubscribeButton) {
            subscribeButton = AppCompatImageView(context).apply {
                setLTRLayoutDirection(this)
                setImageResource(R.drawable.interest_text_cell_subscribe_selector)
                setPadding(6.dpToPx, 6.dpToPx, 6.dpToPx, 6.dpToPx)
                // The icon starts out invisible but keeps its place in the layout.
                visibility = View.INVISIBLE
            }
            addView(subscribeButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT; rightMargin = 5.dpToPx })
        }
    }

}
