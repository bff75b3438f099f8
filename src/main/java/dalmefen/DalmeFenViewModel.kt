package dalmefen

import android.content.Context
import android.util.DisplayMetrics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.article.IssueLayout
import app.article.LayoutRect
import app.iam.CollectionUtils
import app.pdf.PdfBitmapConverter
import app.reading.geometry.PageHitTester
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.ImmutableList
import smartzoom.SmartZoomResolver
import hittest.TapHitTester

class DalmeFenViewModel(
    val context: Context,
    private val handleLinkTap: PageHitTester,
    val smartZoomResolver: SmartZoomResolver,
    val smartScrollResolver: CollectionUtils,
    private val resolveTappedPage: TapHitTester,
) : ViewModel() {

    val displayMetrics: DisplayMetrics = context.resources.displayMetrics

    val renderStateFlow: MutableStateFlow<PdfBitmapConverter?> = MutableStateFlow(null)

    /**
     * transformLatest cancels collection of the previous pagesFlow whenever the renderer changes.
     * Eagerly starts collecting in viewModelScope at once, without waiting for a subscriber.
     */
    val state: StateFlow<ImmutableList<android.graphics.Bitmap>> = renderStateFlow
        .transformLatest { renderState ->
            // Falls back to a single empty list while no renderer is set
            emitAll(renderState?.pagesFlow ?: flowOf(persistentListOf()))
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, persistentListOf())

    private val pagesState: MutableStateFlow<ImmutableList<ImmutableList<app.replica.PageRegion>>> = MutableStateFlow(persistentListOf())

    /**
     * This is the same instance as pagesState, so writes through pages change it.
     */
    val pages: MutableStateFlow<ImmutableList<ImmutableList<app.replica.PageRegion>>> = pagesState

    val zoomState: MutableStateFlow<ImmutableList<app.replica.PageRegion>> = MutableStateFlow(persistentListOf())

    val zoom: MutableStateFlow<ImmutableList<app.replica.PageRegion>> = zoomState

    private val scrollState: MutableStateFlow<ImmutableList<app.replica.PageInfo>> = MutableStateFlow(persistentListOf())

    val scroll: MutableStateFlow<ImmutableList<app.replica.PageInfo>> = scrollState

    private val isEnabledState = MutableStateFlow(false)
    val isEnabled: MutableStateFlow<Boolean> = isEnabledState

    val pageNumberState = MutableStateFlow(0)
    val pageNumber: MutableStateFlow<Int> = pageNumberState

    /**
     * Conflated, so an unread zoom value is replaced by the next one. Each value reaches only one
     * collector.
     */
    val zoomInChannel = Channel<String>(Channel.CONFLATED)
    val zoomInEvents: Flow<String> = zoomInChannel.receiveAsFlow()

    /**
     * Buffered, so scroll values queue in order, and send suspends only once the buffer is full.
     */
    val scrollChannel = Channel<app.reading.geometry.PageLinkAction>(Channel.BUFFERED)
    val scrollEvents: Flow<app.reading.geometry.PageLinkAction> = scrollChannel.receiveAsFlow()

    /**
     * Like zoom, only the latest unread tap is kept.
     */
    private val tapChannel = Channel<String>(Channel.CONFLATED)
    val tapEvents: Flow<String> = tapChannel.receiveAsFlow()

    var activeIssue: IssueLayout? = null

    /** The layout of the open issue (the same as [activeIssue]). */
    var issue: IssueLayout?
        get() = activeIssue
        set(value) {
            activeIssue = value
        }

    /** Each slider position's page regions; a spread holds both pages' regions side by side (the pager's [pages]). */
    val pageRegions: MutableStateFlow<ImmutableList<ImmutableList<app.replica.PageRegion>>> get() = pagesState

    /** Each slider position's section and page label (the bottom slider's [scroll]). */
    val pageLabels: MutableStateFlow<ImmutableList<app.replica.PageInfo>> get() = scrollState

    /** The converter the activity opens the issue's PDF with: the same flow as [renderStateFlow]. */
    val bitmapConverter: MutableStateFlow<PdfBitmapConverter?> get() = renderStateFlow

    /** Messages the screen shows before it closes when the issue can't be opened (see [tapEvents]); the latest unread one is kept. */
    val errors: kotlinx.coroutines.channels.SendChannel<String> get() = tapChannel

    /** Loads the page regions and labels of the item's issue (see loadReplicaPages). */
    suspend fun loadPages(item: app.library.LibraryItem) = loadReplicaPages(item)

    override fun onCleared() {
        renderStateFlow.value?.close()
        activeIssue = null
    }

    companion object {
        /**
         * Edges are inclusive: with left 10 and width 20, any x from 10 to 30 counts as inside.
         */
        fun isPointInRect(rect: LayoutRect, x: Float, y: Float): Boolean {
            return x >= rect.left && x <= rect.left + rect.width && y >= rect.top && y <= rect.top + rect.height
        }
    }

    /** A tap at (x, y), fractions of the pager position [pageIndex]: follows the link under it or toggles the bars. */
    fun onTap(pageIndex: Int, x: Float, y: Float) =
        replica.page.PageTapHandler(3, this, DalmeFenViewModel::class.java, "onTap", "onTap(IFF)V", 0).invoke(pageIndex, x, y)

    /** A long tap: selects the article under the point (its rects go to [zoomState]). */
    fun onLongTap(pageIndex: Int, x: Float, y: Float) =
        replica.page.SelectionRectsHandler(3, this, DalmeFenViewModel::class.java, "onLongTap", "onLongTap(IFF)V", 0).invoke(pageIndex, x, y)

    /** The point a double tap zooms to (spread fractions), or null for a plain zoom. */
    fun resolveSmartZoomTarget(pageIndex: Int, x: Float, y: Float): android.graphics.PointF? =
        replica.page.TapPointAdjuster(3, this, DalmeFenViewModel::class.java, "resolveSmartZoomTarget", "resolveSmartZoomTarget(IFF)Landroid/graphics/PointF;", 0).invoke(pageIndex, x, y)

    /** The spread x fraction a zoomed page's scroll snaps to, or null. */
    fun resolveSmartScrollTarget(pageIndex: Int, startX: Float, startY: Float, endX: Float, endY: Float): Float? =
        replica.page.NearestRectFinder(5, this, DalmeFenViewModel::class.java, "resolveSmartScrollTarget", "resolveSmartScrollTarget(IFFFF)Ljava/lang/Float;", 0).invoke(pageIndex, startX, startY, endX, endY)

    /** Renders [page] anew at [scale] times its fitted size (the pinch or double-tap zoom ended there). */
    fun zoomIn(page: Int, scale: Float) = replica.page.PageScaleHandler(this).invoke(page, scale)

    /** Renders [page] at [scale] on the IO dispatcher; nothing while no issue is open. */
    suspend fun zoomInPage(page: Int, scale: Float) = ZoomInAction(this, page, scale)()

    /** Shows [page]'s fitted bitmap again (kept when it was zoomed in). */
    fun zoomOut(page: Int) = replica.page.PageBitmapUpdater(this).invoke(page)

    /** The pager shows [page] now. */
    fun onPageChanged(page: Int) = replica.page.PageSelectionHandler(this).invoke(page)

    fun toggleEnabled() {
        val current = isEnabledState.value
        isEnabledState.value = !current
    }
}

/** Queues [element] without suspending; false when the channel refuses it. */
fun <E> kotlinx.coroutines.channels.SendChannel<E>.tryEmit(element: E): Boolean = trySend(element).isSuccess
