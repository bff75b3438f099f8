/*
 * A section header row showing a title, an optional description, a "new" badge and a see-all link.
 * bindHeader sets all of these on every call, so rebinding a recycled header fully resets it.
 * See-all taps go to HeaderListener.
 */
package com.evsanor.pressreader.android.publications.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.R

class PublicationsHeaderView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var listener: HeaderListener? = null

    init {
        // layoutId is a getter with no backing field, so reading it here in init works even though
        // it is declared further down.
        LayoutInflater.from(context).inflate(layoutId, this)
    }

    fun bindHeader(
            title: String,
            seeAll: Boolean = false,
            isNew: Boolean = false,
            isStandout: Boolean = false,
            description: String = "") {
        val backgroundColor = if (isStandout) {
            ContextCompat.getColor(context, R.color.colorCarouselStandoutBackground)
        } else {
            Color.TRANSPARENT
        }
        findViewById<View>(R.id.header_container).setBackgroundColor(backgroundColor)
        findViewById<TextView>(R.id.section_name).apply {
            text = title
            val orientation: Int = resources.configuration.layoutDirection
            gravity = if (orientation == View.LAYOUT_DIRECTION_RTL) Gravity.END else Gravity.START
        }
        findViewById<TextView>(R.id.section_description).apply {
            text = description
            visibility = if (description.isNotEmpty()) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.see_all).apply {
            visibility = if (seeAll) View.VISIBLE else View.GONE
            // The listener is looked up at click time, so it can be set or replaced after binding.
            setOnClickListener { listener?.onSeeAllClick() }
        }
        findViewById<View>(R.id.new_text_view).visibility = if (isNew) View.VISIBLE else View.GONE
    }

    val layoutId: Int
        get() = R.layout.publications_header

    /**
     * Reads back whatever bindHeader last put in the title view.
     */
    val title: String?
        get() = findViewById<TextView?>(R.id.section_name).text?.toString()

    interface HeaderListener {
        fun onSeeAllClick()
    }
}
