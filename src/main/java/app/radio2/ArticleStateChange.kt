/*
 * Lists the state updates an article or radio screen can emit as one sealed interface whose
 * subtypes carry each update's payload, so a when over them can be exhaustive.
 */
package app.radio2

import android.graphics.Bitmap
import app.issue.model.ArticleInfo
import app.issue.model.ContentType
import app.issue.model.IssueBuyingRequest
import app.issue.model.IssueGroup
import app.issue.model.PageListener
import app.library.LibraryItem
import app.theme.ArticleTheme

sealed interface ArticleStateChange {
    data class RadioTypeDetected(val dataType: ContentType): ArticleStateChange
    data class ToolbarCurrentPositionLabel(val value: String): ArticleStateChange
    data class ArticlePreviewTitleChanged(val value: String): ArticleStateChange
    /**
     * The bitmap is nullable, so observers must handle the image being absent.
     */
    data class ArticleImageChanged(val bitmap: Bitmap?): ArticleStateChange
    data class IssueBuyingRequired(val request: IssueBuyingRequest): ArticleStateChange
    /**
     * Cleared carries no data, so a single shared object serves every emission.
     */
    object Cleared: ArticleStateChange
    data class NewRadioData(val radioData: PageListener, val libraryItem: LibraryItem?, val pdfController: ArticleTheme?, val radioItem: ArticleInfo?): ArticleStateChange
    data class SectionChanged(val section: IssueGroup?): ArticleStateChange
}
