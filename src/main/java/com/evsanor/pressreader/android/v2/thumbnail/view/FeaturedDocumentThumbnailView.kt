/*
 * Inflates the layout from getLayoutId into itself, then passes setThumbnailSizeExplicit true only
 * when the thumbnail child has neither its width nor its height set to WRAP_CONTENT.
 */
package com.evsanor.pressreader.android.v2.thumbnail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.evsanor.pressreader.android.R

open class FeaturedDocumentThumbnailView(context: Context, attrs:AttributeSet?): FrameLayout(context,attrs) {
    init{
        LayoutInflater.from(context).inflate(getLayoutId(), this)
        if(findViewById<View>(R.id.thumbnail).layoutParams.width != LayoutParams.WRAP_CONTENT && findViewById<View>(R.id.thumbnail).layoutParams.height != LayoutParams.WRAP_CONTENT){
            setThumbnailSizeExplicit(true)
        }else {
            setThumbnailSizeExplicit(false)
        }
    }
    /**
     * This runs during construction, so an override must not read subclass properties, and the
     * layout it names needs a view with id thumbnail.
     */
    open fun getLayoutId() = R.layout.thumbnail_view
    fun setThumbnailSizeExplicit(flag: Boolean){

    }
}
