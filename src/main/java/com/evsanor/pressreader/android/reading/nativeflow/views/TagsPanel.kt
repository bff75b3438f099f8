/*
 * Lays out a wrapping row of tag labels, one TextView per tag, limited by a row count and a tag
 * count. Setting tags or any style property only requests a layout. onMeasure does the real work:
 * it binds each tag to an existing child, a recycled view or a new one, sets its text and click
 * span, measures it and stores its size in its layout params. onLayout then places children from
 * those stored sizes, so it relies on onMeasure having run first. Views left over are detached and
 * kept in recycledViews for later passes.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.article.Tag
import app.article.ui.TagSelectRunnable
import app.article.ui.TagsPanelKeyListener
import app.article.ui.TagsPanelSubmitKeyListener
import app.callbacks6.ColorClickableSpan
import app.ui.callbacks.Styleables
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.R
import kotlin.math.min

class TagsPanel : ViewGroup {
    /**
     * Receives the tag of a clicked label; the tag may be null.
     */
    fun interface TagClickListener {
        fun onTagClick(tag: Tag?)
    }

    /**
     * Click span placed over a tag's name. It is an inner class so it can read the panel's
     * tagBackground. The tag to act on is carried by action, which onMeasure replaces on each
     * rebind, so one span instance can serve different tags over time.
     */
    inner class TagClickSpan : ColorClickableSpan() {
        var action: TagSelectRunnable? = null
        /**
         * Does nothing until onMeasure has assigned an action.
         */
        override fun onClick(view: View) {
            if (action != null) {
                action!!.run()
            }
        }

        /**
         * Keeps the link colour from the parent span but drops the underline when tags are drawn
         * on a background.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            if (tagBackground != null)
                ds.isUnderlineText = false
        }
    }


    /**
     * Detached TextViews kept for reuse. onMeasure adds to it whenever it drops children and takes
     * from the front before creating new views.
     */
    private val recycledViews: ArrayList<TextView> = ArrayList()

    private var verticalSpacing = 0
    private var horizontalSpacing = 0
    private var tagPaddingTop = 0
    private var tagPaddingBottom = 0

    /**
     * Replacing the list only schedules a new measure; children are rebound there, not here.
     */
    var tags: List<Tag>? = null
        set(value) {
            field = value
            requestLayout()
        }

    private var showSeparators = false
    var explicitTextSize = 0f
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }
    private var tagBackground: Drawable? = null
    var explicitTextColor: ColorStateList? = null
        set(value) {
            // Null always triggers a relayout, even when the colour is already null, so the
            // default colour is applied again.
            if (value == null || value != field) {
                field = value
                requestLayout()
            }
        }
    var listener: TagClickListener? = null

    var fontStyle: Typeface? = null
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }
    var lineCount = 1
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }
    /**
     * UNSET (0) shows every tag; a positive value caps how many are rendered.
     */
    var maxTagCount = UNSET
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    constructor(context: Context?) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Each lookup keeps the current field value as its default when the attribute is missing,
        // and the array is recycled once reading is done.
        val tyArray = context.obtainStyledAttributes(attrs, Styleables.TAGS_PANEL)
        verticalSpacing = tyArray.getDimensionPixelOffset(7, verticalSpacing)
        horizontalSpacing = tyArray.getDimensionPixelOffset(0, horizontalSpacing)
        tagPaddingTop = tyArray.getDimensionPixelOffset(6, tagPaddingTop)
        tagPaddingBottom = tyArray.getDimensionPixelOffset(5, tagPaddingBottom)
        lineCount = tyArray.getInteger(1, lineCount)
        maxTagCount = tyArray.getInteger(2, maxTagCount)
        // Separators default to shown here, while the single-argument constructor leaves
        // showSeparators false.
        showSeparators = tyArray.getBoolean(3, true)
        tagBackground = tyArray.getDrawable(4)
        tyArray.recycle()
    }

    /**
     * Number of tags onMeasure tries to render: all of them when maxTagCount is 0, otherwise the
     * smaller of the cap and the list size. For example, a cap of 3 with 5 tags gives 3, a cap of
     * 3 with 2 tags gives 2, and no list gives 0.
     */
    private val renderTagCount: Int
        get() = if (tags != null) {
            when (maxTagCount) {
                0 -> {
                    tags!!.size
                }
                else -> {
                    min(maxTagCount, tags!!.size)
                }
            }
        } else {
            0
        }

    /**
     * Uses explicitTextColor when set, otherwise the colour resource. Only its default colour is
     * applied to the text, while the full state list goes to the click span.
     */
    private val textColor: ColorStateList
        get() = if (explicitTextColor != null) explicitTextColor!! else ColorStateList.valueOf(
            ContextCompat.getColor(
                context,
                R.color.tags_panel_text_color
            )
        )

    /**
     * Places children left to right using the sizes onMeasure stored in each child's layout
     * params, and starts a new row when a child would pass the right edge. Children past the last
     * allowed row are not laid out.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val paddingLeft = paddingLeft
        val contentWidth = r - l - paddingRight
        var y = paddingTop
        var x = paddingLeft
        var lineNumber = 0
        var maxChildHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = child.layoutParams.width
            val childHeight = child.layoutParams.height
            if (x + childWidth > contentWidth) {
                lineNumber++
                if (lineNumber >= lineCount) {
                    break
                }
                // The next row starts below the tallest child of the current row, plus
                // verticalSpacing.
                y += verticalSpacing + maxChildHeight
                x = paddingLeft
                maxChildHeight = 0
            }
            maxChildHeight = maxChildHeight.coerceAtLeast(childHeight)
            child.layout(x, y, x + childWidth, y + childHeight)
            x += childWidth + horizontalSpacing
        }
    }

    /**
     * Binds the first renderTagCount tags to views and sizes the panel to its content: the width
     * shrinks to the widest row actually used and the height sums the rows. Current children are
     * copied into views first, so any that are not reused can be detached and recycled at the end.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val childCount = childCount
        val views = arrayOfNulls<TextView>(childCount)
        for (i in 0 until childCount) {
            views[i] = getChildAt(i) as TextView
        }
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        var widthOfFirstChild = desiredWidth - paddingLeft - paddingRight
        var desiredHeight = 0
        val renderTagCount = renderTagCount
        // With no tags or no room, the loop is skipped, so the width is just the horizontal
        // padding and the height is 0. For example, a 320px spec with 10px side padding measures
        // 20 x 0.
        if (widthOfFirstChild > 0 && renderTagCount > 0) {
            var spaceLeft = widthOfFirstChild
            var minimumWidthLeft = spaceLeft
            var heightOfLastLine = 0
            var i: Int
            // index walks the copy of the old children. The local lineCount declared below counts
            // rows added after the first and shadows the property, which is reached as
            // this.lineCount.
            var index = 0
            var curChild: TextView?
            var lineCount = 0
            i = 0
            while (i < renderTagCount) {
                val tag = tags!![i]
                // Reuse current children first, then recycled views, then new ones
                if (index < childCount) {
                    curChild = views[index]
                    // Clearing the slot marks this child as reused, so the cleanup loop at the end
                    // leaves it attached.
                    views[index++] = null
                    if (explicitTextSize > 0) {
                        curChild!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, explicitTextSize)
                    }
                    curChild!!.setTextColor(textColor.defaultColor)
                    curChild.setTypeface(fontStyle)
                } else {
                    if (recycledViews.isNotEmpty()) {
                        // Recycled views keep the padding, ellipsizing and background they got at
                        // creation, so only text size, colour and font are refreshed below.
                        curChild = recycledViews.removeAt(0)
                    } else {
                        curChild = TextView(context)
                        curChild.layoutDirection = 0
                        curChild.setPadding(0, tagPaddingTop, 0, tagPaddingBottom)
                        curChild.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL))
                        curChild.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        curChild.setTypeface(fontStyle)
                        curChild.setTextColor(textColor.defaultColor)
                        curChild.ellipsize = TextUtils.TruncateAt.END
                        curChild.maxLines = 1
                        curChild.highlightColor = Color.TRANSPARENT
                        curChild.setOnKeyListener(TagsPanelSubmitKeyListener(this, tag))
                        if (tagBackground != null) {
                            // Each new view gets its own mutated copy of the background, so state
                            // changes on one tag don't show on the others.
                            curChild.background = tagBackground!!.constantState!!.newDrawable().mutate()
                        }
                    }
                    if (explicitTextSize > 0) {
                        curChild.setTextSize(TypedValue.COMPLEX_UNIT_PX, explicitTextSize)
                    }
                    curChild.setTextColor(textColor.defaultColor)
                    curChild.setTypeface(fontStyle)
                    // Adding in layout avoids requesting another layout while measuring is already
                    // under way.
                    addViewInLayout(curChild, -1, generateDefaultLayoutParams(), true)
                }
                curChild.setOnKeyListener(TagsPanelKeyListener(this, tag))
                // The first tag never gets a separator.
                val showSeparator = showSeparators && i != 0
                val curText = curChild.text
                var tagName: CharSequence? = tag.name
                if (showSeparator) {
                    tagName = " · $tagName"
                }
                // Text is rebuilt only when the displayed string differs. Otherwise only the
                // existing span's colour is refreshed.
                if (curText == null || tagName!! != curText.toString()) {
                    if (isClickable) {
                        var action: TagClickSpan? =
                            null
                        // Reuses the span from the previous text when there is one, instead of
                        // allocating a new span.
                        if (curText is SpannableString) {
                            for (span in curText.getSpans(
                                0,
                                curText.length,
                                TagClickSpan::class.java
                            )) {
                                action = span as TagClickSpan
                                break
                            }
                        }
                        if (action == null) {
                            action = TagClickSpan()
                        }
                        val newColor = textColor
                        if (newColor != action.linkColors) {
                            action.linkColors = newColor
                            action.linkColor = newColor.defaultColor
                        }
                        action.action = TagSelectRunnable(this, tag)
                        val navigateTitle: Spannable = SpannableStringBuilder(tagName)
                        // Skips the three characters of the separator, so only the name is
                        // clickable.
                        val startIndex =
                            if (showSeparator) 3 else 0
                        navigateTitle.setSpan(
                            action,
                            startIndex,
                            navigateTitle.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        tagName = navigateTitle
                    }
                    curChild.text = tagName
                    // LinkMovementMethod routes touches to the span; without it, clicks on the
                    // name do nothing.
                    curChild.movementMethod =
                        if (isClickable) LinkMovementMethod.getInstance() else null
                    val layoutParams = curChild.layoutParams
                    // Drops the fixed width stored by the previous pass, since new text may need a
                    // different size.
                    if (layoutParams.width != LayoutParams.WRAP_CONTENT) {
                        layoutParams.width = LayoutParams.WRAP_CONTENT
                        curChild.requestLayout()
                    }
                } else {
                    if (curText is Spanned) {
                        for (span in curText.getSpans(
                            0,
                            curText.length,
                            TagClickSpan::class.java
                        )) {
                            var action: TagClickSpan? = span
                            val newColor = textColor
                            if (newColor != action!!.linkColors) {
                                action.linkColors = newColor
                                action.linkColor = newColor.defaultColor
                            }
                            break
                        }
                    }
                }
                // The tag is measured against the full inner width, so a single tag longer than a
                // row is cut off with an ellipsis instead of overflowing.
                curChild.measure(
                    MeasureSpec.makeMeasureSpec(widthOfFirstChild, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                )
                val childWidth = curChild.measuredWidth
                // The gap is counted before every tag except the first, including the first tag of
                // a wrapped row.
                val gapWidth = if (i == 0) 0 else horizontalSpacing
                if (spaceLeft < childWidth + gapWidth) {
                    // Stop once the tag would start a line beyond the allowed count
                    if (lineCount + 1 >= this.lineCount) {
                        recycledViews.add(curChild)
                        removeViewInLayout(curChild)
                        break
                    }
                    lineCount++
                    desiredHeight += heightOfLastLine
                    heightOfLastLine = 0
                    spaceLeft = widthOfFirstChild
                }
                var newLineHeight = heightOfLastLine
                newLineHeight = newLineHeight.coerceAtLeast(curChild.measuredHeight)
                heightOfLastLine = newLineHeight
                // onLayout reads these exact sizes rather than measuredWidth, so they must be
                // stored here.
                curChild.layoutParams =
                    LayoutParams(curChild.measuredWidth, curChild.measuredHeight)
                spaceLeft = spaceLeft.minus(childWidth + gapWidth)
                // The smallest leftover across rows tracks the widest row. For example, a 300px
                // inner width with tags of 100 and 100 and 10px spacing leaves 90, so the width is
                // 320 - 90 = 230 with 20px of padding.
                minimumWidthLeft = minimumWidthLeft.coerceAtMost(spaceLeft)
                i++
            }
            // Adds every finished row, one verticalSpacing per wrap, the last row and the padding.
            desiredHeight += lineCount * verticalSpacing + heightOfLastLine
            desiredHeight += paddingTop
            desiredHeight += paddingBottom
            widthOfFirstChild = minimumWidthLeft
        }
        setMeasuredDimension(desiredWidth - widthOfFirstChild, desiredHeight)
        // Old children not reached in this pass are detached and kept for reuse.
        for (i in 0 until childCount) {
            val child = views[i]
            if (child != null) {
                recycledViews.add(child)
                removeViewInLayout(child)
            }
        }
    }

    companion object {
        /**
         * Value of maxTagCount that means there is no cap.
         */
        const val UNSET = 0
    }
}
