package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest

/**
 * A user's avatar: the initials of the name, covered by the user's picture when there is one.
 */
class AvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val avatarImage = ImageView(context)
    private val initialsView = TextView(context)
    var avatarUrl: String? = null
    private var pendingRequest: Disposable? = null

    init {
        initialsView.gravity = Gravity.CENTER
        addView(initialsView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(avatarImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Drops the initials and the picture. */
    fun clear() = bind(null, null)

    /** Lets go of the initials and the picture when the row is recycled (as [clear]). */
    fun release() = clear()

    /** The first letters of the name's first two words, e.g. "Jane Doe" gives "JD". */
    fun bind(name: String?, imageUrl: String?) {
        initialsView.text = name.orEmpty().split(' ').filter { it.isNotEmpty() }.take(2)
            .joinToString("") { it.first().uppercase() }
        avatarUrl = imageUrl
        pendingRequest?.dispose()
        avatarImage.setImageDrawable(null)
        if (!imageUrl.isNullOrEmpty()) {
            pendingRequest = Coil.imageLoader(context)
                .enqueue(ImageRequest.Builder(context).data(imageUrl).target(avatarImage).build())
        }
    }
}
