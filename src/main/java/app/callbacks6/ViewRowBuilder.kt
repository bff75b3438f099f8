/*
 * Builds a vertical column of views one row at a time (images, body text, titles, material buttons
 * and switch rows) and appends each row to container in the order the add methods are called. Each
 * add method turns its arguments and a per-call flags mask into concrete values, where a set bit
 * swaps an argument for a built-in default. It then hands those values to createTextView1,
 * createButton or the layout inflater. Every child gets its params from createLayoutParams, so all
 * rows are horizontally centered, and the constructor's flags only decide shadowEnabled.
 */
package app.callbacks6

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.text.util.DeviceInfo
import com.google.android.material.button.MaterialButton
import com.evsanor.pressreader.android.R
import androidx.core.content.ContextCompat

class ViewRowBuilder(
    val context: Context,
    flags: Int
) {

    /**
     * White doubles as the "no color given" value: addSwitchRow leaves the inflated text colors
     * alone when titleColor equals it, so a white title cannot be requested there, while addButton
     * passes it on as a real text color.
     */
    val unsetColor: Int = Color.WHITE
    /**
     * Resolved once from the context and used only as the borderless button's text color.
     */
    val primaryColor: Int = ContextCompat.getColor(context, R.color.pressreader_main_green)
    /**
     * Infix and binds tighter than ==, so this reads (flags and SHADOW_ENABLED) == SHADOW_ENABLED:
     * constructor flags 8 or 12 give true, 4 gives false. Every flag test below follows the same
     * pattern.
     */
    val shadowEnabled = flags and SHADOW_ENABLED == SHADOW_ENABLED
    val resources = context.resources
    /**
     * Being clickable, the column consumes taps that land around its children instead of letting
     * them reach views underneath.
     */
    val container = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        isClickable = true
    }

    fun addImage(
        iconId: Int,
        bottomMarginDp: Int,
        @ColorInt
        imageColor: Int,
        flags: Int
    ) {
        val marginBottom = if (flags and NO_BOTTOM_MARGIN == NO_BOTTOM_MARGIN) {
            0
        } else {
            bottomMarginDp
        }

        // Example: imageColor red with flags 32 becomes white, and the check below then skips
        // setColorFilter, so COLOR_LIGHT leaves the icon in its own colors rather than painting it
        // white.
        val color = if (flags and COLOR_LIGHT == COLOR_LIGHT) Color.WHITE else imageColor

        container.addView(
            AppCompatImageView(context).apply {
                setImageResource(iconId)
                layoutParams = createLayoutParams(
                    width = ViewGroup.LayoutParams.WRAP_CONTENT,
                    height = ViewGroup.LayoutParams.WRAP_CONTENT,
                    bottomMargin = marginBottom
                )
                if (color != Color.WHITE) {
                    setColorFilter(color)
                }

            }
        )
    }


    /**
     * Shared by every row. Margins are taken as pixel values exactly as passed and default to 0,
     * and gravity always centers the child horizontally, which shows only when it is narrower than
     * the column.
     */
    fun createLayoutParams(
        width: Int,
        height: Int,
        topMargin: Int = 0,
        bottomMargin: Int = 0,
        leftMargin: Int = 0,
        rightMargin: Int = 0
    ): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(width, height).apply {
            this.topMargin = topMargin
            this.bottomMargin = bottomMargin
            this.leftMargin = leftMargin
            this.rightMargin = rightMargin
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * Adds one body-text row with a fixed size and typeface. Flags may center it, replace either
     * side margin with DeviceInfo.dpToPx(8), or drop its width limit or its id.
     */
    fun addText1(
        content: Any?,
        topMarginDp: Int,
        bottomMarginDp: Int,
        @ColorInt
        textColor: Int,
        marginStart: Int,
        marginEnd: Int,
        maxWidth: Int,
        flags: Int
    ) {
        val marginBottom = if (flags and NO_BOTTOM_MARGIN == NO_BOTTOM_MARGIN) {
            0
        } else {
            bottomMarginDp
        }
        val sizeInPx = resources.getDimensionPixelSize(R.dimen.default_text_size).toFloat()
        val font = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
        val gravity = if (flags and TEXT_GRAVITY_CENTER == TEXT_GRAVITY_CENTER) {
            Gravity.CENTER_HORIZONTAL
        } else {
            Gravity.LEFT
        }
        val startMarginDp = if (flags and MARGIN_START_SMALL == MARGIN_START_SMALL) {
            DeviceInfo.dpToPx(8)
        } else {
            marginStart
        }

        val endMarginDp = if (flags and MARGIN_END_SMALL == MARGIN_END_SMALL) {
            DeviceInfo.dpToPx(8)
        } else {
            marginEnd
        }

        // Clearing maxWidth also changes the width mode below: maxWidth 600 with flags 128 becomes
        // 0, so setMaxWidth is skipped and the text fills the row as MATCH_PARENT.
        val textMaxWidth = if (flags and NO_WIDTH_DEFAULT == NO_WIDTH_DEFAULT) {
            0
        } else {
            maxWidth
        }

        // Without NO_TEXT_ID every body text gets this same id, so a column holding two of them
        // has two views sharing one id.
        val id = if (flags and NO_TEXT_ID == NO_TEXT_ID) {
            0
        } else {
            R.id.newsfeed_recommended_card_second_text
        }

        container.addView(
            createTextView1(
                content = content,
                textSize = sizeInPx,
                typeface = font,
                textColor = textColor,
                gravity = gravity,
                topMargin = topMarginDp,
                bottomMargin = marginBottom,
                marginStart = startMarginDp,
                marginEnd = endMarginDp,
                maxWidth = textMaxWidth,
                // A limited text wraps its content, otherwise it fills the row
                width = if (textMaxWidth > 0) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                },
                id = id
            )
        )
    }

    /**
     * Content decides how the text is set: an Int is taken as a string resource id, a String is
     * used as is, and anything else, null included, leaves the view empty. maxWidth is applied
     * only when positive.
     */
    fun createTextView1(
        content: Any?,
        textSize: Float,
        typeface: Typeface?,
        @ColorInt
        textColor: Int,
        gravity: Int,
        topMargin: Int,
        bottomMargin: Int,
        marginStart: Int,
        marginEnd: Int,
        maxWidth: Int,
        width: Int,
        @IdRes
        id: Int
    ): AppCompatTextView {
        return AppCompatTextView(context).apply {
            this.id = id
            setTextColor(textColor)
            when (content) {
                is Int -> setText(content)
                is String -> text = content
            }
            // Pixel units keep the size exactly as read from the dimension resource, with no
            // second scaling by density or font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setTypeface(typeface)
            if (shadowEnabled) {
                setShadowLayer(
                    DeviceInfo.dpToPx(4).toFloat(),
                    0f,
                    DeviceInfo.dpToPx(2).toFloat(),
                    Color.argb(0x33, 0x00, 0x00, 0x00)
                )
            }

            this.gravity = gravity
            // Only LEFT or START give start alignment; any other gravity, including the
            // CENTER_HORIZONTAL the add methods pass, centers the text.
            textAlignment = when (gravity) {
                Gravity.LEFT, Gravity.START -> {
                    View.TEXT_ALIGNMENT_VIEW_START
                }
                else -> {
                    View.TEXT_ALIGNMENT_CENTER
                }
            }
            layoutParams = createLayoutParams(
                width = width,
                height = ViewGroup.LayoutParams.WRAP_CONTENT,
                topMargin = topMargin,
                bottomMargin = bottomMargin,
                leftMargin = marginStart,
                rightMargin = marginEnd
            )
            if (maxWidth > 0) {
                setMaxWidth(maxWidth)
            }
        }
    }

    /**
     * Adds a button in the borderless style with primaryColor text, no margins and a fixed size
     * from DeviceInfo.dpToPx(280) by DeviceInfo.dpToPx(52).
     */
    fun addBorderlessButton(
        textId: Int,
        onClickListener: View.OnClickListener,
        id: Int,
        displayMode: Int
    ) {

        container.addView(
            createButton(
                textId = textId,
                styleId = com.facebook.R.attr.borderlessButtonStyle,
                textSizeInPx = resources.getDimensionPixelSize(R.dimen.default_text_size)
                    .toFloat(),
                textColor = primaryColor,
                topMarginDp = 0,
                bottomMarginDp = 0,
                width = DeviceInfo.dpToPx(280),
                height = DeviceInfo.dpToPx(52),
                onClickListener = onClickListener,
                id = id
            )
        )
    }

    /**
     * Adds a filled button in the theme's material button style. displayMode is read as flags, and
     * only NO_BOTTOM_MARGIN is checked.
     */
    fun addButton(
        textId: Int,
        topMarginDp: Int,
        bottomMarginDp: Int,
        onClickListener: View.OnClickListener,
        id: Int,
        displayMode: Int
    ) {

        val marginBottom =
            if (displayMode and NO_BOTTOM_MARGIN == NO_BOTTOM_MARGIN) {
                0
            } else {
                bottomMarginDp
            }

        // unsetColor is passed here as a real color, so these buttons get white text.
        container.addView(
            createButton(
                textId = textId,
                styleId = R.attr.materialButtonStyle,
                textSizeInPx = resources.getDimensionPixelSize(R.dimen.default_text_size)
                    .toFloat(),
                textColor = unsetColor,
                topMarginDp = topMarginDp,
                bottomMarginDp = marginBottom,
                width = DeviceInfo.dpToPx(280),
                height = DeviceInfo.dpToPx(52),
                onClickListener = onClickListener,
                id = id
            )
        )
    }

    fun createButton(
        @StringRes textId: Int,
        @AttrRes styleId: Int,
        textSizeInPx: Float,
        @ColorInt
        textColor: Int,
        topMarginDp: Int,
        bottomMarginDp: Int,
        width: Int,
        height: Int,
        onClickListener: View.OnClickListener,
        id: Int
    ): MaterialButton {
        // The style attribute goes in as defStyleAttr, so the theme's style sets the look first.
        // The id, text color, text, size and params set afterwards override it.
        return MaterialButton(context, null, styleId).apply {
            this.id = id
            setTextColor(textColor)
            setText(textId)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPx)
            layoutParams = createLayoutParams(
                width = width,
                height = height,
                topMargin = topMarginDp,
                bottomMargin = bottomMarginDp
            )
            setOnClickListener(onClickListener)
        }
    }

    /**
     * Inflating against container with attachToRoot false leaves the row without a parent; it is
     * added only at the end, after its params are replaced.
     */
    fun addSwitchRow(
        title: String?,
        description: String?,
        bottomMarginDp: Int,
        onCheckedChangeListener: CompoundButton.OnCheckedChangeListener,
        @IdRes
        switchId: Int,
        titleColor: Int
    ) {

        val marginDp = 0
        val width = DeviceInfo.dpToPx(328)

        val layout = LayoutInflater.from(context)
            .inflate(
                /*resource =*/ R.layout.switch_compat_with_title,
                /*root =*/ container,
                /*attachToRoot =*/ false
            )


        val switchView: SwitchCompat =
            layout.findViewById(R.id.switch_compat_with_title_switchcompat)
        val textTitle = layout.findViewById<TextView>(R.id.switch_compat_with_title_title)
        val textDescription = layout.findViewById<TextView>(R.id.switch_compat_with_title_description)

        // Tapping the text area toggles the switch, which fires onCheckedChangeListener just as a
        // tap on the switch itself would.
        layout.findViewById<View>(R.id.switch_compat_with_title_description_container)
            .setOnClickListener { switchView.toggle() }

        textTitle.text = title
        textDescription.text = description

        if (titleColor != unsetColor) {
            textTitle.setTextColor(titleColor)
            textDescription.setTextColor(titleColor)
        }
        switchView.textOn = ""
        switchView.textOff = ""

        switchView.setOnCheckedChangeListener(onCheckedChangeListener)

        // Zero keeps the id the layout file gave the switch.
        if (switchId != 0) {
            switchView.id = switchId
        }
        // Fixed width from DeviceInfo.dpToPx(328), with no top or side margins; only the bottom
        // margin comes from the caller.
        layout.layoutParams = createLayoutParams(
            width = width,
            height = ViewGroup.LayoutParams.WRAP_CONTENT,
            topMargin = marginDp,
            bottomMargin = bottomMarginDp,
            leftMargin = 0,
            rightMargin = 0
        )
        container.addView(layout)
    }

    /**
     * Adds a title row that always spans the full width, with no side margins or width limit.
     * Flags can swap its size, font, gravity and id for defaults.
     */
    fun addTitle(
        content: Any?,
        topMarginDp: Int,
        bottomMarginDp: Int,
        textSize: Float,
        typeface: Typeface?,
        @ColorInt
        textColor: Int,
        flags: Int
    ) {
        val marginBottom = if (flags and NO_BOTTOM_MARGIN == NO_BOTTOM_MARGIN) {
            0
        } else {
            bottomMarginDp
        }

        val sizeInPx = if (flags and TITLE_SIZE_DEFAULT == TITLE_SIZE_DEFAULT) {
            resources.getDimensionPixelSize(R.dimen.card_title_size).toFloat()
        } else {
            textSize
        }

        val font = if (flags and TITLE_FONT_DEFAULT == TITLE_FONT_DEFAULT) {
            Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
        } else {
            typeface
        }
        val gravity = if (flags and TITLE_GRAVITY_CENTER == TITLE_GRAVITY_CENTER) {
            Gravity.CENTER_HORIZONTAL
        } else {
            Gravity.LEFT
        }
        val id = if (flags and NO_TITLE_ID == NO_TITLE_ID) {
            0
        } else {
            R.id.newsfeed_recommended_card_second_title
        }
        // A null typeface without TITLE_FONT_DEFAULT still falls back to bold sans-serif below, so
        // a title never gets a null typeface.
        container.addView(
            createTextView1(
                content = content,
                textSize = sizeInPx,
                typeface = font ?: Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD),
                textColor = textColor,
                gravity = gravity,
                topMargin = topMarginDp,
                bottomMargin = marginBottom,
                marginStart = 0,
                marginEnd = 0,
                maxWidth = 0,
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                id = id
            )
        )
    }

    // A set bit in a method's flags replaces the matching argument with its default.
    companion object {
        /**
         * Bit values repeat across names: 8, 16, 32 and 64 each have two. The meaning depends on
         * which method reads the mask: 32 is MARGIN_START_SMALL in addText1 but COLOR_LIGHT in
         * addImage, and 8 means shadows in the constructor but the default size in addTitle.
         */
        private const val NO_BOTTOM_MARGIN = 1 shl 2
        private const val TEXT_GRAVITY_CENTER = 1 shl 4
        private const val MARGIN_START_SMALL = 1 shl 5
        private const val MARGIN_END_SMALL = 1 shl 6
        private const val NO_WIDTH_DEFAULT = 1 shl 7
        private const val SHADOW_ENABLED = 1 shl 3
        private const val TITLE_SIZE_DEFAULT = 1 shl 3
        private const val TITLE_FONT_DEFAULT = 1 shl 4
        private const val TITLE_GRAVITY_CENTER = 1 shl 6
        private const val NO_TITLE_ID = 1 shl 9
        private const val NO_TEXT_ID = 1 shl 11
        private const val COLOR_LIGHT = 1 shl 5
    }
}
