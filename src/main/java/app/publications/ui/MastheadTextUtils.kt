/*
 * Shows a publication masthead in a TextView, either as a bitmap at the left of the text or as a
 * one-line title. setMastheadImage clears any Glide load on the view when there is no URL, and
 * otherwise loads the bitmap at its original size. The no-URL path and a failed load both remove
 * the drawables, cap the width and show the fallback text. A successful load widens the view to
 * its parent and empties the text. fitText and setFullWidth are the shared sizing helpers for
 * these paths.
 */
package app.publications.ui

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import app.text.util.DeviceInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.evsanor.pressreader.android.R

/**
 * Measures the text with a copy of the view's paint set to the large masthead font, so the view
 * itself is not changed by the measuring. The view switches to that font only if the whole text
 * fits under the masthead max width. Otherwise it keeps its current size, and the single line ends
 * in an ellipsis.
 */
fun fitText(view: TextView, text: String?) {
    view.maxLines = 1
    view.ellipsize = TextUtils.TruncateAt.END
    val text1TextSize = view.resources.getDimension(R.dimen.publication_details_masthead_large_font)
    val paint = Paint(view.paint)
    paint.textSize = text1TextSize
    val maxWidth = view.resources.getDimension(R.dimen.publication_details_masthead_max_width)
    if (paint.measureText(text) < maxWidth) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, text1TextSize)
    }
    view.text = text
}

/**
 * Returns early when the view has no layout params yet. Otherwise the view fills its parent, or is
 * capped at the masthead max width in pixels.
 */
fun setFullWidth(view: TextView, fullWidth: Boolean) {
    val lp = view.layoutParams ?: return
    lp.width = if (fullWidth) ViewGroup.LayoutParams.MATCH_PARENT else view.resources.getDimensionPixelSize(R.dimen.publication_details_masthead_max_width)
    view.layoutParams = lp
}

/** Shows the masthead image as a left compound drawable, or falls back to the text. */
fun TextView.setMastheadImage(url: String?, fallbackText: String?) {
    val textView = this
    if (url.isNullOrEmpty()) {
        Glide.with(textView.context).clear(textView)
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        setFullWidth(textView, false)
        fitText(textView, fallbackText)
        return
    }

    Glide
            .with(textView.context)
            .asBitmap()
            .load(url)
            .override(Target.SIZE_ORIGINAL)
            .into(object : CustomViewTarget<TextView, Bitmap>(textView) {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    setFullWidth(textView, false)
                    fitText(textView, fallbackText)
                }

                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val drawable = BitmapDrawable(textView.context.resources, resource)

                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                    textView.compoundDrawablePadding = DeviceInfo.dpToPx(8)
                    setFullWidth(textView, true)

                    // The text is empty, so only the image shows.
                    fitText(textView, "")
                }

                // The cleared bitmap goes back to Glide's pool, so the view must stop drawing it.
                override fun onResourceCleared(placeholder: Drawable?) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            })
}
