/*
 * Horizontal selector whose segments are TextViews built from a list of labels. setSegments
 * rebuilds every segment, and selectSegment moves the selection and can notify the listener. Both
 * methods mark the segment at the shared currentIndex as selected and bold. Whether text
 * auto-sizes is read once in init, so it fixes how every later setSegments call sizes its
 * segments.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.evsanor.pressreader.android.R
import theme.ThemeAttributes
import app.publications.ui.SegmentButtonClickListener

class SegmentedFilterView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
	LinearLayout(context, attrs, defStyleAttr) {

	companion object {
		const val DEFAULT_SELECTED_INDEX = 0
	}

	// There is no range check here. An index with no matching segment leaves every segment
	// unselected. The index also survives setSegments, so the old index is applied to the new
	// labels.
	private var currentIndex = DEFAULT_SELECTED_INDEX

	val selectedIndex: Int
		get() = currentIndex

	private var segmentSelectedListener: ((Int) -> Unit)? = null

	private val segmentViews = ArrayList<TextView>()

	private var autoSizeText = false

	init {
		orientation = HORIZONTAL
		isBaselineAligned = false

		setBackgroundResource(R.drawable.segmented_filter_bg)
		val padding = resources.getDimensionPixelSize(R.dimen.segmented_filter_padding)
		setPadding(padding, padding, padding, padding)

		// Only the first entry of ThemeAttributes.styleAttrs is read, and recycle releases the
		// TypedArray once the boolean has been copied out.
		context.obtainStyledAttributes(attrs, ThemeAttributes.styleAttrs, 0, 0).apply {
			autoSizeText = getBoolean(0, false)
			recycle()
		}
	}

	fun setSegments(labels: List<String>) {
		removeAllViews()
		segmentViews.clear()

		val height = resources.getDimensionPixelSize(R.dimen.segmented_filter_segment_height)
		val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.segmented_filter_segment_padding_horizontal)

		labels.forEachIndexed { index, title ->
			val textView = TextView(context).apply {
				text = title
				gravity = Gravity.CENTER
				maxLines = 1
				setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
				setBackgroundResource(R.drawable.segmented_filter_segment_bg)
				setTextColor(ContextCompat.getColor(context, R.color.segmented_filter_text_color))
				if (autoSizeText) {
					// Text shrinks from the normal segment text size down to the minimum in 1 px
					// steps until it fits the segment.
					val autoSizeTextTypeMinSize = resources.getDimensionPixelSize(R.dimen.segmented_filter_text_size_min)
					val autoSizeTextTypeMaxSize = resources.getDimensionPixelSize(R.dimen.segmented_filter_text_size)
					TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
						this,
						autoSizeTextTypeMinSize,
						autoSizeTextTypeMaxSize,
						1,
						TypedValue.COMPLEX_UNIT_PX
					)
				} else {
					TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE)
					setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.segmented_filter_text_size))
				}
				isSelected = (index == currentIndex)
				setTypeface(Typeface.DEFAULT, if (index == currentIndex) Typeface.BOLD else Typeface.NORMAL);
				setOnClickListener(SegmentButtonClickListener(this@SegmentedFilterView, index))
			}
			val textViewLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, height)
			// In auto-size mode each segment gets width 0 and weight 1, so the row splits evenly:
			// three labels each get a third of the width inside the padding. Otherwise each
			// segment is as wide as its text.
			if (autoSizeText) {
				textViewLayoutParams.weight = 1f
				textViewLayoutParams.width = 0
			}
			addView(
				textView,
				textViewLayoutParams
			)
			segmentViews.add(textView)
		}
	}

	// Only restyles the segments that already exist. The listener runs after restyling, and only
	// when notifyListener is true.
	fun selectSegment(index: Int, notifyListener: Boolean) {
		currentIndex = index
		segmentViews.forEachIndexed { i, textView ->
			val selected = i == index
			textView.isSelected = selected
			textView.setTypeface(Typeface.DEFAULT, if (selected) Typeface.BOLD else Typeface.NORMAL)
		}
		if (notifyListener) {
			segmentSelectedListener?.invoke(index)
		}
	}

	// For programmatic selection; it never notifies the listener.
	fun setSelectedIndex(index: Int) {
		selectSegment(index, false)
	}

	fun setOnSegmentSelectedListener(listener: (Int) -> Unit) {
		segmentSelectedListener = listener
	}

}
