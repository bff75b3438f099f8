/*
 * Maps article state change events from a flow onto view updates in a RadioFragment, but only
 * while the lifecycle owner is resumed. collectWhenResumed restarts collection each time the owner
 * reaches RESUMED and stops it when the owner drops below that state. collectLatest cancels a
 * still-running handler when a newer event arrives. Each event kind goes to a private
 * RadioFragment extension that reads the fragment's binding, radioViewModel or radioPreview. These
 * extensions either update views, start an issue order, rebuild the dot pager, or close the
 * screen.
 */
package app.radio2

import android.animation.ObjectAnimator
import android.graphics.drawable.BitmapDrawable
import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.arguments.hide
import app.article2.ActionRunner
import com.evsanor.pressreader.android.R
import app.di5.AppContainer
import app.ui.dispatch.CarouselTouchListener
import app.fragments.ActionThunk
import app.fragments.ViewThunk
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import accounts.menu.ProviderLambda
import app.issue.model.ContentType
import app.issue.model.IssueIndex
import app.issue.model.IssueGroup
import app.puzzles.CallbackDispatcher
internal class ViewStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val stateFlow: Flow<ArticleStateChange>,
    private val fragment: RadioFragment
) {
    /**
     * Suspends until the lifecycle owner is destroyed, so callers must launch it in a coroutine
     * rather than await it.
     */
    suspend fun collectWhenResumed() {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            stateFlow.collectLatest { event ->
                val logger = logging.Logger.Forest
                logger.tag("processViewState")
                logger.d(event.javaClass.simpleName)
                when (event) {
                    is ArticleStateChange.ArticleImageChanged -> fragment.processBitmapChange(event)
                    is ArticleStateChange.IssueBuyingRequired -> fragment.processBuyingRequest(event)
                    // Cleared is matched by equality, not by type, so it is a single instance with
                    // no payload.
                    ArticleStateChange.Cleared -> fragment.processEmptyState()
                    is ArticleStateChange.ArticlePreviewTitleChanged -> fragment.processPreviewTitle(event.value)
                    is ArticleStateChange.NewRadioData -> fragment.processRadioData(event)
                    is ArticleStateChange.SectionChanged -> fragment.processSectionChange(event.section)
                    is ArticleStateChange.ToolbarCurrentPositionLabel -> fragment.processTitleChange(event.value)
                    is ArticleStateChange.RadioTypeDetected -> fragment.processContentTypeChange(event)
                }
            }
        }
    }

    /**
     * Each detected type builds a new gesture detector and replaces any earlier touch listener on
     * articleFlipper. Swipe handling therefore always reflects the latest content type.
     */
    private fun RadioFragment.processContentTypeChange(event: ArticleStateChange.RadioTypeDetected) {
        val mContext = activity
        // Reference identity works for the ContentType constant: isIssue is true only for
        // ContentType.ISSUE.
        val isIssue = event.dataType === ContentType.ISSUE
        val getPdfController = ProviderLambda(4, this)
        val previewThumbRenderer = ActionRunner(6, this)
        val uploadArticlePhoto = ActionThunk(3, this)
        val exportArticle = ViewThunk(2, this)
        val swipeGestureListener = SwipeGestureListener(
            isIssue,
            getPdfController,
            previewThumbRenderer,
            uploadArticlePhoto,
            exportArticle
        )
        val mDetector = GestureDetector(mContext, swipeGestureListener)
        val binding = binding
        val mOnTouchListener = CarouselTouchListener(1, mDetector)
        binding.articleFlipper.setOnTouchListener(mOnTouchListener)
    }

    private fun RadioFragment.processPreviewTitle(value: String) {
        // Only the flipper's currently shown child is updated; with no current view or no title
        // view, the value is silently dropped.
        val oddView = binding.articleFlipper.currentView
        val textView = oddView?.findViewById<TextView>(R.id.article_preview_title)
        textView?.text = value
    }

    private fun RadioFragment.processTitleChange(value: String) {
        val binding = binding
        binding.titleView.text = value
    }

    /**
     * A new activity component is created for every request and stored as fragment.player,
     * replacing any previous one.
     */
    private fun RadioFragment.processBuyingRequest(event: ArticleStateChange.IssueBuyingRequired) {
        val request = event.request
        val selectedIssue = request.issueString
        val container = AppContainer.instance
        val helper = container.createActivityComponent(requireActivity())
        fragment.player = helper
        helper.setIssue(request.service, selectedIssue)
        // The callback and listener are set before startOrder, so the order's results have
        // somewhere to go.
        helper.pendingCallback = CallbackDispatcher(24, fragment)
        helper.listener = IssuesCallback(fragment, container)
        helper.startOrder()
    }

    private fun RadioFragment.processRadioData(event: ArticleStateChange.NewRadioData) {
        // INVISIBLE rather than GONE keeps the controls' layout space when there is no current
        // radio.
        binding.controls.visibility = if (radioViewModel.currentRadio != null) View.VISIBLE else View.INVISIBLE
        // A null radioData, or one that is not an IssueIndex, falls back to an empty IssueIndex.
        val index = event.radioData as? IssueIndex ?: IssueIndex()
        val preview = radioPreview
        if (preview != null) {
            preview.pdfRenderer = event.pdfController
            preview.document = event.libraryItem
            preview.issue = index
            val radioItem = event.radioItem
            if (radioItem != null) {
                // The page index is reset to -1 only when a radio item is present, just before the
                // article is set.
                preview.pageIndex = -1
                preview.setArticle(radioItem)
            }
        }
        // The overlay is hidden even when radioPreview is null.
        binding.articleOverlay.hide()
    }

    private fun RadioFragment.processBitmapChange(event: ArticleStateChange.ArticleImageChanged) {
        val previewThumbBW = articlePreviewImage ?: return
        val bw = BitmapDrawable(previewThumbBW.resources, event.bitmap)
        previewThumbBW.setImageDrawable(bw)
        // A null bitmap still installs a drawable, but the view is then GONE.
        previewThumbBW.visibility = if (event.bitmap == null) View.GONE else View.VISIBLE
    }

    private fun RadioFragment.processSectionChange(section: IssueGroup?) {
        // Without a section_frame view the whole method returns, so the dot pager is not rebuilt
        // either.
        val sectionFrame = view?.findViewById<View>(R.id.section_frame) ?: return
        sectionFrame.visibility = View.VISIBLE
        sectionFrame.alpha = 1f
        val titleView = sectionFrame.findViewById<TextView>(R.id.section_title)
        titleView?.text = section?.name
        val title = sectionFrame.findViewById<TextView>(R.id.section_subtitle)
        title?.let {
            it.setText(null)
            it.visibility = View.GONE
        }
        // The fade runs in the fragment's lifecycleScope, not in the collector, so collectLatest
        // does not cancel it. The frame shows at full alpha for 2000 ms, then fades to 0 over 1000
        // ms while staying VISIBLE. Each call schedules its own fade.
        lifecycleScope.launch {
            delay(2000L)
            withContext(Dispatchers.Main) {
                ObjectAnimator.ofFloat(sectionFrame, "alpha", *floatArrayOf(1f, 0f)).apply {
                    duration = 1000
                    interpolator = LinearInterpolator()
                }.start()
            }
        }
        val binding = binding
        // Dot count is the section's item count, or 0 when the section or its items are null.
        val size = section?.items?.size ?: 0
        val preview = radioViewModel.pageSource
        val currentPageIndex = preview?.pageCount ?: 0
        val dotPager = binding.dotPager
        // Clearing both the child views and the dots list keeps them in step; otherwise dots would
        // pile up across section changes.
        dotPager.removeAllViews()
        dotPager.dots = ArrayList()
        // With zero items the pager is left empty and its gravity, orientation and current item
        // are untouched.
        if (size != 0) {
            for (i in 0..<size) {
                // Each dot takes app.text.util.DeviceInfo.dpToPx(8) plus app.text.util.DeviceInfo.dpToPx(4) of margin on each side; 5 items give 5
                // dots.
                val params = LinearLayout.LayoutParams(-2, -2)
                // The -2 (WRAP_CONTENT) sizes given to the constructor are replaced by a fixed 8
                // dp square.
                params.width = app.text.util.DeviceInfo.dpToPx(8)
                params.height = app.text.util.DeviceInfo.dpToPx(8)
                params.leftMargin = app.text.util.DeviceInfo.dpToPx(4)
                params.rightMargin = app.text.util.DeviceInfo.dpToPx(4)
                val context = dotPager.context
                val view = View(context)
                view.layoutParams = params
                view.setBackgroundResource(R.drawable.dot_pager_indicator)
                dotPager.dots.add(view)
                dotPager.addView(view)
            }
            // Five dots at 8 dp plus 4 dp margins on each side span 5 × 16 = 80 dp, centred
            // horizontally.
            dotPager.gravity = Gravity.CENTER
            dotPager.orientation = LinearLayout.HORIZONTAL
            // The current item is set only after all dots exist, so the index can address them.
            dotPager.currentItem = currentPageIndex
            dotPager.requestLayout()
        }
    }

    private fun RadioFragment.processEmptyState() {
        val binding = binding
        binding.controls.visibility = if (radioViewModel.currentRadio != null) View.VISIBLE else View.INVISIBLE
        Toast.makeText(activity, getString(R.string.no_radio), Toast.LENGTH_LONG).show()
        // The toast is shown before finish2 closes the screen, so the message outlives it.
        finish2()
    }
}
