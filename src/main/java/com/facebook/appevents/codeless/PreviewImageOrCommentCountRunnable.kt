package com.facebook.appevents.codeless

import android.graphics.drawable.Drawable
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview

/**
 * A compiler-made runnable; [kind] names the call site, [target] and [value] are what it carries.
 * Kind 4: AnimatedPagePreview.loadPage without the slide: the loaded page (value, a drawable) is
 * shown in the preview's page image at once.
 * Kind 3: the article popup's "articleCommentsCountUpdate" command (value: its parameters): the
 * popup's viewer is handed the action.
 */
class PreviewImageOrCommentCountRunnable(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val value: Any?) : Runnable {

    override fun run() {
        when (kind) {
            4 -> (target as AnimatedPagePreview.PageHolder).preview.primaryImage.setImageDrawable(value as Drawable?)
            3 -> (target as app.background.PopupsDialog.JsBridge).dialog.viewer?.onAction("articleCommentsCountUpdate", null)
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
