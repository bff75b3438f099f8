package app.article

import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.client.ArticleLinkAction
import com.google.android.gms.tasks.Task as AsyncResult
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.tasks.SuccessContinuation as ResultContinuation

/**
 * Callbacks default to no-ops so subclasses override only what they need; the Int constructor
 * ignores its argument.
 */
open class MapCameraUtils() : ResultContinuation<Void?, Boolean> {
    constructor(i: Int) : this()

    open fun onOpened() {
    }

    /** The popup's page set changed. */
    open fun onPageSetUpdated() {
    }

    /** The key of the feed filter this stands for (the home feed's path segment): the latest articles. */
    open fun getFilterKey(): String = "latest"

    open fun onClosed() {
    }

    open fun onArticleShared(article: Article) {
    }

    open fun onDismissed() {
    }

    /** The article popup (PopupsDialog) showing over this viewer was dismissed. */
    open fun onPopupDismissed() {
    }

    open fun onShown() {
    }

    open fun onArticleOpened(article: Article) {
    }

    open fun onArticleSaved(article: Article) {
    }

    open fun onArticleMenuClicked(article: Article?, view: View?) {
    }

    open fun onPageSelected(i: Int, value: String?) {
    }

    open fun onArticleLinkClicked(articleId: String, value: String?) {
    }

    open fun onSearch(searchParams: ArticleLinkAction) {
    }

    /** The options popup asks its host to close the action sheet. */
    open fun close() {
    }

    open fun onAction(action: String?, issueDate: String?) {
    }

    open fun onArticleSelected(article: Article?) {
    }

    open fun onShare() {
    }

    open fun onReload(option: Int, coverId: String?) {
    }

    open fun onArticleTapped(article: Article?, button: View?) {
    }

    open fun onLinkAction(action: ArticleLinkAction?) {
    }

    open fun onArticleLongPressed(article: Article?) {
    }

    /**
     * The popup page reports an article's bookmark (the "bookmarked" command): the id of the new
     * bookmark once added, null once removed. The host screens that show bookmarks override it.
     */
    open fun updateBookmark(articleId: String?, bookmarkId: String?) {
    }

    /** The comments item of the options popup. */
    open fun onCommentsRequested(article: Article?) {
    }

    open fun onHighlightDismissed() {
    }

    /** The page view item: open the issue's pages at the article. */
    open fun onOpenRequested() {
    }

    open fun onArticleClick(article: Article?) {
    }

    /** An article's comment count (kept in tileZoom) changed. */
    open fun onTileZoomChanged(zoom: Int, articleId: String?) {
    }

    open fun onArticleLongClick(article: Article?) {
    }

    /** The text view item: open the article as text. */
    open fun onTextViewRequested(article: Article?, anchor: View?) {
    }

    open fun onMenuClosed() {
    }

    open fun createVideoBlock(content: PageMedia): ItemBase {
        val item = VideoBlock()
        item.playbackInfo = null
        item.viewListener = VideoViewListener(item)
        item.layoutRect = content.layoutRect
        item.videoUrl = content.videoUrl
        item.xmlPrefix = content.xmlPrefix
        item.thumbnail = content.thumbnail
        item.mediaType = content.mediaType
        item.thumbnailBitmap = content.thumbnailBitmap
        item.placeholderDrawable = content.placeholderDrawable
        // Marked as playing when either side is under 120, e.g. a 100x300 rect.
        item.playing = content.layoutRect.width < 120 || content.layoutRect.height < 120
        item.videoRect = RectF()
        return item
    }

    companion object {
        fun inflateView(parent: ViewGroup?, layoutId: Int): View {
            // parent must be non-null; it supplies the context and layout params, and the view is
            // not attached to it.
            val inflater = LayoutInflater.from(parent!!.context)
            return inflater.inflate(layoutId, parent, false)
        }

    }

    override fun then(arg: Void?): AsyncResult<Boolean> {
        // Always completes at once with true, ignoring the input.
        return Tasks.forResult(true)
    }
}
