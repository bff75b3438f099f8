/*
 * Shows a home feed article's page image in the radio player and covers it with a uniform dark
 * fog. The image comes from a URL built from the article's source rather than the parent class's
 * page and renderer lookup, and the fog is redrawn whenever the image task calls back.
 */
package com.evsanor.pressreader.android.radio.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import app.feed3.FeedItemSource
import app.imageloader.ImageLoaderManager
import app.imageloader.RadioImageTask
import app.issue.model.ArticleInfo
import app.ui2.ImageUrlBuilder

class HomeFeedRadioPagePreview(context: Context) : RadioPagePreview(context) {
    override fun setArticle(article: ArticleInfo) {
        pagePreviewFog.setImageBitmap(null)
        pagePreview.setImageBitmap(null)

        // When the article has no source issue, the task is still submitted, with a null URL.
        val url = if (article.sourceArticle?.issue != null) {
            ImageUrlBuilder().buildUrlFromSource(FeedItemSource(article))
        } else null

        ImageLoaderManager.getInstance().submit(
            RadioImageTask(
                pagePreview,
                url,
                { updateFog() }
            )
        )
    }

    override fun updateFog() {
        // The previous fog bitmap is recycled before a new one the size of the preview is made. A
        // zero width or height makes createBitmap throw, which is logged and leaves the fog view
        // empty.
        fogBitmap = try {
            fogBitmap?.recycle()
            Bitmap.createBitmap(
                pagePreview.width,
                pagePreview.height,
                Bitmap.Config.ARGB_8888
            )
        } catch (e: Throwable) {
            logging.Logger.e(e)
            pagePreviewFog.setImageBitmap(null)
            return
        }

        val bitmap = fogBitmap ?: return
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        canvas.drawARGB(0x88, 0, 0, 0)

        pagePreviewFog.setImageBitmap(bitmap)
    }
}
