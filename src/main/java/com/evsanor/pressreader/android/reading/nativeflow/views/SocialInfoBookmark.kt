/*
 * Inflates the bookmark social-info layout into this LinearLayout and exposes its avatar,
 * username, text and more views as fields for callers to fill.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.view.AvatarView

class SocialInfoBookmark(context: Context?) : LinearLayout(context) {

    val imgAvatar: AvatarView
    val txtUsername: TextView
    val txtText: TextView
    val txtMore: TextView

    init {
        val root =
            LayoutInflater.from(context).inflate(R.layout.article_socialinfo_bookmark, this)
        imgAvatar = root.findViewById(R.id.avatar)
        txtUsername = root.findViewById<View>(R.id.username) as TextView
        val txtDate = root.findViewById<View>(R.id.post_date) as TextView
        txtText = root.findViewById<View>(R.id.text) as TextView
        txtMore = root.findViewById<View>(R.id.text_more) as TextView
    }

    /**
     * Releases the avatar each time this view leaves the window, before the superclass detach
     * handling runs.
     */
    override fun onDetachedFromWindow() {
        imgAvatar.release()
        super.onDetachedFromWindow()
    }
}
