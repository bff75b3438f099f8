/*
 * Wraps an attachment as a preview whose bounds and image url are limited to the screen width.
 */
package app.articles

import app.article.Article2
import app.article.LayoutRect
import java.util.regex.Pattern

class ImagePreview : Article2 {
    var attachment: Artifact? = null

    constructor() {}

    constructor(attachment: Artifact) {
        this.attachment = attachment
        // Each side is capped at Artifact.screenWidth, and every wNNN-hNNN token in the url is
        // rewritten to the capped size. With screenWidth 1080, a 1600x900 preview gets bounds
        // 1080x900, and w1600-h900 becomes w1080-h900.
        val width = if (attachment.previewWidth > Artifact.screenWidth)
            Artifact.screenWidth
        else
            attachment.previewWidth
        val height = if (attachment.previewHeight > Artifact.screenWidth)
            Artifact.screenWidth
        else
            attachment.previewHeight
        this.bounds = LayoutRect(0, 0, width, height)
        val url = attachment.previewImageUrl
        val virtualPtrn = Pattern.compile("w[0-9]+-h[0-9]+")
        val u = virtualPtrn.matcher(url).replaceAll(String.format("w%s-h%s", this.bounds?.width, this.bounds?.height))
        this.url = u
    }
}
