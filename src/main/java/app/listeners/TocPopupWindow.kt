/*
 * Shows an issue's table of contents as a popup. The constructor inflates the layout and sizes it
 * to a capped box on tablets or to full screen on phones. It also wires the close button, the
 * parallax masthead and the section list. loadIssue then starts three deliveries on the main
 * thread: sections built on a computation thread, the issue date, and the masthead that
 * CallbackDispatcher kind 0 draws. Each observer is kept in disposables, which dismiss clears, and
 * showAsDropDown is overridden to pin the popup at the top-end corner instead of under the anchor.
 */
package app.listeners

import io.reactivex.schedulers.Schedulers
import actions.ActionConsumer
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import app.article.Page
import callbacks.SectionsCallbacks
import app.client.TagRepository
import com.evsanor.pressreader.android.R
import consumers.ConsumerCallbacks
import app.ui.decor.MarginDimens
import app.ui.decor.SeparatorLineDecoration
import app.text.util.DeviceInfo
import app.di5.AppContainer
import io.reactivex.disposables.CompositeDisposable
import app.library.LibraryItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.ObservableSource
import results.ResultConsumer
import sections.SectionBuilder
import io.reactivex.Single
import theme.ThemedContext

class TocPopupWindow(context: ThemedContext, val listener: SectionListener) : PopupWindow(context) {
    interface SectionListener {
        fun onSectionTapped(page: Page)
    }

    val disposables = CompositeDisposable()

    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.toc_popup, null)
        val dimens = DeviceInfo.getDisplaySize(context)
        // On tablets the width is 400 dp, capped by the display width. For example, if dpToPx(400)
        // gives 800 and the display is 700 px wide, the popup is 700 px.
        val width: Int = if (DeviceInfo.isTablet()) {
            DeviceInfo.dpToPx(400).let { if (it <= dimens.x) it else dimens.x }
        } else {
            // Full width for phones
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        // Height follows the same rule, with 600 dp against the display height.
        val height: Int = if (DeviceInfo.isTablet()) {
            DeviceInfo.dpToPx(600).let { if (it <= dimens.y) it else dimens.y }
        } else {
            // Full height for phones
            ViewGroup.LayoutParams.MATCH_PARENT
        }
        setWidth(width)
        setHeight(height)
        // Focusable lets the popup take input such as the back key, and the transparent drawable
        // gives the window a background without drawing one.
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        contentView.findViewById<View>(R.id.close).setOnClickListener(PopupClickListener(0, this))

        val recycler = contentView.findViewById<RecyclerView>(R.id.recycler)

        val mastheadContainer = contentView.findViewById<View>(R.id.mast_head_container)
        recycler.addOnScrollListener(ParallaxScrollListener(mastheadContainer))

        // The adapter's listener wraps this popup, so row taps are routed back through it.
        recycler.adapter = TocAdapter(TocItemListener(this))

        // Dividers are added only when the app configuration enables them.
        if (AppContainer.instance.configuration.hasTocDividers()) {
            val color = R.color.colorOnSurface
            val dividerWidth = R.dimen.default_divider_width
            val margins = MarginDimens(15)
            val orientation = SeparatorLineDecoration.Orientation.VERTICAL

            recycler.addItemDecoration(SeparatorLineDecoration(context, color, dividerWidth, margins, orientation))
        }
    }

    fun loadIssue(tags: TagRepository) {
        val errorConsumer = io.reactivex.internal.functions.Functions.ERROR_CONSUMER

        // SectionBuilder builds the sections from the tags on a computation thread and hands them
        // to the main thread. Errors go to RxJava's default error consumer.
        val sectionsObserver = ConsumerSingleObserver<Any?>(ActionConsumer(1, SectionsCallbacks(1, this)), errorConsumer)
        io.reactivex.internal.operators.single.SingleFromCallable(SectionBuilder(tags)).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sectionsObserver)
        disposables.add(sectionsObserver)

        (tags.config as LibraryItem).let { pub ->
            val dateObserver = ConsumerSingleObserver<Any?>(ConsumerCallbacks(1, DateCallbacks(0, this)), errorConsumer)
            // tags.config must be a LibraryItem, otherwise the cast throws after the sections load
            // has already started.
            Single.just(pub.issueDate)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(dateObserver)
            disposables.add(dateObserver)

            // The masthead goes through CallbackDispatcher kind 0, which picks the white or colour
            // image or the title text.
            val mastheadObserver = ConsumerSingleObserver<Any?>(ResultConsumer(2, CallbackDispatcher(0, this)), errorConsumer)
            Single.just(pub)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mastheadObserver)
            disposables.add(mastheadObserver)
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Using clear rather than dispose keeps the composite usable, so loadIssue can run again
        // after the popup is reopened.
        disposables.clear()
    }


    override fun showAsDropDown(anchor: View) {
        // Ignores the anchor's position: the popup sits at the top-end corner, 8 dp in from the
        // edge and, on tablets, 96 dp down.
        showAtLocation(anchor, Gravity.TOP or Gravity.END,
                DeviceInfo.dpToPx(8),
                if (DeviceInfo.isTablet()) DeviceInfo.dpToPx(96) else 0)
    }

    class ParallaxScrollListener(val headerView: View) : RecyclerView.OnScrollListener() {
        /**
         * This is how far the header can move: its top margin less 8 dp. For example, a 100 px
         * margin with dpToPx(8) = 16 gives 84.
         */
        val maxOffset = (headerView.layoutParams as ViewGroup.MarginLayoutParams).topMargin - DeviceInfo.dpToPx(8)
        var scrollOffset = 0
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // The offset is summed from scroll deltas because the callback reports only changes,
            // not the absolute position.
            scrollOffset += dy
            // Past maxOffset the fraction stays at 1. With maxOffset 84, a total of 42 gives
            // fraction 0.5, translation -42 and scale 0.9, while 84 or more gives -84 and 0.8.
            val scrollY = scrollOffset.coerceAtMost(maxOffset).toFloat()
            val fraction = scrollY / maxOffset
            headerView.apply {
                translationY = -maxOffset * fraction
                val scale = 1f - fraction / 5f
                scaleX = scale
                scaleY = scale
            }
        }
    }

}
