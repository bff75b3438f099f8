package app.library4

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.di5.AppContainer
import app.library.LibraryItem
import app.ui2.ImageUrlBuilder
import app.ui2.ServiceInfo
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import java.text.DateFormat

/**
 * The model of one issue cell (a thumbnail in the catalog or My Library): the issue, the size the
 * cover is asked for, its ribbon, its texts, its download state and its clicks. Subclasses open
 * the issue (IssueOpenPrompt) and shape the cover (CoverCell).
 */
open class ConfirmFlag(
    @JvmField val newspaper: ServiceInfo,
    @JvmField val subscription: io.reactivex.disposables.CompositeDisposable,
    @JvmField val baseUrl: String,
    @JvmField val requestedWidth: Int,
    @JvmField val requestedHeight: Int,
    @JvmField val mode: NewspaperFilter.FilterMode
) {

    enum class RibbonType { None, Free, SampleIssue, SampleBook, New, Sponsored }

    open val title: String?
        get() = newspaper.title

    /** The issue's entry in My Library, if it has one. */
    open val item: LibraryItem?
        get() = AppContainer.getInstance().getUserProvider().findByIdAndDate(newspaper.cid, newspaper.issueDate)

    open val thumbnailWidth: Int
        get() = requestedWidth

    open val thumbnailHeight: Int
        get() = requestedHeight

    private val issueDownloadState: IssueDownloadState by lazy {
        IssueDownloadState(newspaper, subscription, null, null)
    }

    open fun ribbonType(): RibbonType = when {
        newspaper.isSponsored -> RibbonType.Sponsored
        newspaper.isFree -> RibbonType.Free
        else -> RibbonType.None
    }

    /** The cover's address on the image server, or null when there is no server address. */
    open fun thumbnailUrl(): String? = ImageUrlBuilder().buildUrl(
        baseUrl,
        ImageUrlBuilder.Parameters(
            cid = newspaper.cid,
            date = newspaper.issueDate,
            version = newspaper.issueVersion,
            expungeVersion = newspaper.expungeVersion,
            width = requestedWidth,
            height = requestedHeight
        )
    ).ifEmpty { null }

    open fun dateText(context: Context): String =
        newspaper.issueDate?.let { DateFormat.getDateInstance(DateFormat.MEDIUM).format(it) } ?: ""

    /** The issue that the cell shows. */
    val service: ServiceInfo
        get() = newspaper

    fun formatDate(context: Context): String = dateText(context)

    /** Whether the issue has the smart (text) layout. */
    open fun hasSmartLayout(): Boolean = newspaper.enableSmart

    fun onItemClick(view: View, id: Int) = onClick(view)

    open fun authorText(): String? = null

    open fun downloadModel(): IssueDownloadState = issueDownloadState

    fun downloadState(): IssueDownloadState = downloadModel()

    open fun onClick(view: View) {
    }

    open fun onControlPanelClick(view: View) = onClick(view)

    /** Fits a loaded cover to the requested size. */
    open fun scaleBitmap(bitmap: Bitmap): Bitmap =
        Bitmap.createScaledBitmap(bitmap, requestedWidth, requestedHeight, false)

    open fun transformThumbnail(bitmap: Bitmap): Bitmap = scaleBitmap(bitmap)
}
