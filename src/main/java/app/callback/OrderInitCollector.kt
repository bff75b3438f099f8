/*
 * Pushes each new view state from a StateFlow into the views of an order fragment while its
 * lifecycle owner is resumed. collect() runs a fresh ResumedStateCollector each time the owner
 * reaches RESUMED. That collector feeds every value through collectLatest into
 * OrderUiUpdater.emit, which reads and writes the fragment's members directly. Section header and
 * grid views are kept in the fragment's subscriptionCache and supplementCache, keyed by section
 * type, so later states update existing views instead of adding new ones. collect() is suspend and
 * must be launched from a coroutine, and it returns only when the owner is destroyed.
 */
package app.callback

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.common.DisplayUtils
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.ui.SubItemsAdapter
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView
import com.evsanor.pressreader.android.localstore.NewspaperDownloadProgress
import com.evsanor.pressreader.android.ui.NewOrderAction as OrderAction
import com.evsanor.pressreader.android.ui.OrderFragment
import com.evsanor.pressreader.android.ui.OrderButtonListener as OrderTouchListener
import com.evsanor.pressreader.android.ui.ServiceSelectionListener
import issuemodel.NewspaperDetails as PublicationSections
import issueview.NewspaperViewState
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import app.reader2.DownloadTracker
import app.ui2.Downloads
import com.bumptech.glide.Glide
import app.arguments.hide
import app.arguments.show

class OrderInitCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: StateFlow<NewspaperViewState>,
    private val fragment: OrderFragment
) {
    /**
     * repeatOnLifecycle starts the block each time the owner reaches RESUMED and cancels it when
     * the owner drops below that state. Because a StateFlow hands its current value to every new
     * collector, each resume applies the latest state to the views again.
     */
    suspend fun collect() = lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // A new collector is built on every resume, so nothing in it carries over between pauses;
        // only the fragment's own fields persist.
        ResumedStateCollector(
            flow,
            fragment
        ).collect()
    }
    
    private class ResumedStateCollector(
        private val flow: StateFlow<NewspaperViewState>,
        private val fragment: OrderFragment,
    ) {
        /**
         * One OrderUiUpdater is created per collection and its bound emit is the collector. With
         * collectLatest, a value that arrives while emit is still suspended cancels that call and
         * starts emit with the newer value.
         */
        suspend fun collect() = flow.collectLatest(OrderUiUpdater(
            fragment,
        )::emit)
        
        private class OrderUiUpdater(
            private val fragment: OrderFragment,
        ) {
            // Applies the whole state in a fixed order: logo, masthead, details and sections,
            // calendar, checkboxes, order button, service picker, download tracking, follow and
            // action buttons, issue keys and banner. Several views are written more than once in
            // that order, and the last write is the one that sticks.
            suspend fun emit(value: NewspaperViewState) {
                // run makes binding, isTablet, viewModel, the caches and the fragment's helpers
                // resolve against the fragment for the rest of the method.
                fragment.run {
                    val hotZoneLogo = value.hotZoneLogo
                    
                    with(binding.hotZoneLogo) {
                        if (hotZoneLogo != null) {
                            // An empty title falls back to the string resource. context!! throws
                            // if the logo view has no context.
                            val text = hotZoneLogo.title.ifEmpty { context!!.getString(R.string.brought_to_you_by) }
                            
                            viewBinding.title.text = text
                            viewBinding.subtitle.text = hotZoneLogo.subtitle
                        }
                    }
                    // Visibility is set whether or not a logo is present, so a later state without
                    // a logo hides a block that an earlier state showed.
                    binding.hotZoneLogo.visibility = if (hotZoneLogo != null) View.VISIBLE else View.GONE
                    // A new CompositeListener replaces the image listener on every emission.
                    binding.orderImage.listener = CompositeListener(fragment, binding)

                    val hasSupplements = !value.isSupplementsHidden
                    // The click listener is attached only on tablets; on phones whatever listener
                    // the image already had is left in place.
                    if (app.text.util.DeviceInfo.isTablet()) {
                        binding.orderImage.setOnClickListener(OptionClickListener(fragment, hasSupplements))
                    }

                    // gestureOverlay is optional in the layout, so the touch listener is set only
                    // where that view exists.
                    binding.gestureOverlay?.setOnTouchListener(OrderTouchListener(fragment, hasSupplements))

                    updateMastheadWidth()

                    val coverImage = value.coverImage
                    // The masthead is loaded once its image url is known; a failed load leaves it empty.
                    if (!coverImage.isNullOrEmpty()) {
                        // A null or empty URL skips the load, which leaves whatever image the
                        // masthead already shows.
                        Glide.with(binding.masthead.context).load(coverImage).into(binding.masthead)
                    }
                    val newspaper = value.newspaper
                    // Everything from here through the section loop runs only when the state
                    // carries a newspaper.
                    if (newspaper != null) {
                        binding.toolbarTitle.text = newspaper.title
                        // The tablet and phone branches differ. The tablet branch also sets the
                        // calendar's full date, appends the country object itself and joins with "
                        // / ". The phone branch appends country.name and joins with " | ", and it
                        // dispatches the masthead action before building the text instead of
                        // after.
                        if (isTablet) {
                            calendarView?.setFullDate(value.fullDate)
                            
                            val title = StringBuilder()
                            val country = newspaper.country
                            if (country != null) {
                                title.append(country)
                            }
                            
                            val language = newspaper.language
                            if (language != null) {
                                // The separator is added only when a country was appended. For
                                // example, country X and language Y give "X / Y" on a tablet,
                                // language Y alone gives "Y", and neither gives an empty string.
                                if (title.isNotEmpty()) {
                                    title.append(" / ")
                                }
                                
                                title.append(language.name)
                            }
                            
                            binding.detailsText.text = title.toString()
                            
                            // getDimensionPixelOffset returns pixels, and the result is floored at
                            // 48 pixels. A dimension of 40 px is sent as 48, while 60 px is sent
                            // as 60.
                            val availableHeight = resources.getDimensionPixelOffset(R.dimen.publication_details_masthead_height)
                            val mastheadHeight =
                                if (availableHeight >= 48) availableHeight else 48
                            dispatchAction(action = OrderAction.OnMastheadLoad(mastheadHeight, value.isCompactMasthead, DisplayUtils.isLargeScreen(requireContext())))
                        } else {
                            val availableHeight = resources.getDimensionPixelOffset(R.dimen.publication_details_masthead_height)
                            val mastheadHeight =
                                if (availableHeight >= 48) availableHeight else 48
                            dispatchAction(action = OrderAction.OnMastheadLoad(mastheadHeight, value.isCompactMasthead, DisplayUtils.isLargeScreen(requireContext())))
                            
                            val title = StringBuilder()
                            val country = newspaper.country
                            if (country != null) {
                                title.append(country.name)
                            }
                            val language = newspaper.language
                            if (language != null) {
                                if (title.isNotEmpty()) {
                                    title.append(" | ")
                                }
                                
                                title.append(language.name)
                            }
                            
                            binding.detailsText.text = title.toString()
                        }
                        
                        // A null subItems list counts as empty, which hides both the divider and
                        // the sections container.
                        val categories = value.subItems.orEmpty()
                        binding.sectionsDivider?.visibility = if (categories.isNotEmpty()) View.VISIBLE else View.GONE
                        binding.sectionsContainer.visibility = if (categories.isNotEmpty()) View.VISIBLE else View.GONE
                        
                        // Views are cached by section type, so two sections with the same type in
                        // one state share a single header and a single grid.
                        for (cat in categories) {
                            val catTitle = cat.title ?: getString(cat.titleRes)
                            val catKey = cat.type
                            
                            // A cached header is only rebound with a new title and seeAll flag.
                            // Its listener keeps the section and newspaper that were captured when
                            // it was first created.
                            var subscriptionHeader = subscriptionCache[catKey] as PublicationsHeaderView?
                            if (subscriptionHeader != null) {
                                subscriptionHeader.bindHeader(
                                    title = catTitle,
                                    seeAll = cat.type == PublicationSections.Section.Type.SUPPLEMENTS && !isTablet
                                )
                            } else {
                                subscriptionHeader = PublicationsHeaderView(requireContext(), null)
                                // On tablets the section name's left margin is set to zero so the
                                // title lines up with the tablet layout.
                                if (isTablet) {
                                    (subscriptionHeader.findViewById<View>(R.id.section_name).layoutParams as ViewGroup.MarginLayoutParams).leftMargin =
                                        0
                                }
                                
                                subscriptionHeader.bindHeader(
                                    title = cat.title ?: getString(cat.titleRes),
                                    seeAll = cat.type == PublicationSections.Section.Type.SUPPLEMENTS && !isTablet
                                )
                                subscriptionHeader.listener = SupplementsHeaderListener(
                                    section = cat,
                                    fragment = fragment,
                                    headerView = subscriptionHeader,
                                    publication = newspaper
                                )
                                // The margins are set after addView because the header only gets
                                // layout params from the container when it is added. The cast
                                // assumes the container produces MarginLayoutParams. The top
                                // margin is 16 dp converted to pixels.
                                subscriptionCache[catKey] = subscriptionHeader
                                binding.sectionsContainer.addView(subscriptionHeader)
                                (subscriptionHeader.layoutParams as ViewGroup.MarginLayoutParams).setMargins(
                                    0,
                                    app.text.util.DeviceInfo.dpToPx(16),
                                    0,
                                    0
                                )
                            }
                            
                            val items = cat.items
                            // An empty section hides its header and touches no grid, so a grid
                            // already cached for that type keeps showing its last list.
                            subscriptionHeader.visibility = if (items.isNotEmpty()) View.VISIBLE else View.GONE
                            if (items.isNotEmpty()) {
                                val isSupplementLayout = catKey == PublicationSections.Section.Type.SUPPLEMENTS
                                // At most 31 items are shown per section.
                                val shownItems = items.subList(0, items.size.coerceAtMost(31))
                                val sectionView = supplementCache[catKey]
                                if (sectionView != null) {
                                    // A cached grid only gets a new list through its adapter. The
                                    // cast expects the adapter that createSubItemsGrid installed,
                                    // and continue skips building a new grid.
                                    val publicationItems = viewModel.toPublicationItems(shownItems, isSupplementLayout)
                                    (sectionView.itemsRecycler.adapter as SubItemsAdapter).submitList(publicationItems)
                                    continue
                                }
                                
                                // The latest issues section is a grid everywhere, and so is every
                                // section on tablets; phones show supplements as a carousel.
                                val isCarouselDisabled = catKey == PublicationSections.Section.Type.LATEST_ISSUES || isTablet
                                val baseUrl = viewModel.currentCid
                                // New grids are built once per section type, bound with no saved
                                // recycler state and the All filter mode, and given the current
                                // cid as baseUrl.
                                val grid = createSubItemsGrid(isCarouselDisabled, isSupplementLayout, requireContext())
                                grid.bindItems(
                                    newspapers = viewModel.toPublicationItems(shownItems, isSupplementLayout),
                                    baseUrl = baseUrl,
                                    recyclerState = null,
                                    mode = NewspaperFilter.FilterMode.All
                                )
                                supplementCache[catKey] = grid
                                // Grids and headers are appended to the container in the order
                                // their types first appear, and later states do not reorder them.
                                binding.sectionsContainer.addView(grid)
                            }
                        }
                    }
                    // A missing frequency text falls back to the irregular-period string, which is
                    // then formatted into the subtitle.
                    val periodicity =
                        value.frequencyText ?: getString(R.string.period_irregular)
                    
                    val publicationPeriod = getString(R.string.title_publishing_subtitle, periodicity)
                    // setData is followed by refresh on the same optional calendar view. Both
                    // calls are skipped when the layout has no calendar.
                    calendarView?.setData(
                        value.issueDate,
                        value.torteNex,
                        publicationPeriod,
                        value.calendarOptions
                    )
                    calendarView?.refresh()
                    
                    subscribeCheckBox?.apply {
                        // reloadPending is true only while isChecked is being set from state. Any
                        // code that reads the flag during that change therefore sees it raised.
                        reloadPending = true
                        isChecked = value.isDownloadOptionChecked
                        reloadPending = false
                    }
                    
                    includeSupplementsCheckBox?.visibility =
                        if (!value.isSupplementsHidden) View.VISIBLE else View.GONE
                    
                    with(subscribeSplitter) {
                        // A null checkbox counts as not visible, so the splitter shows only when
                        // both checkboxes exist and are visible.
                        val hasCheckboxesAndDivider = subscribeCheckBox?.visibility == View.VISIBLE && includeSupplementsCheckBox?.visibility == View.VISIBLE
                        this?.visibility = if (hasCheckboxesAndDivider) View.VISIBLE else View.GONE
                        
                        includeSupplementsCheckBox?.isChecked =
                            value.includeSupplementsChecked
                        
                        if (hasCheckboxesAndDivider) {
                            // This block only hides autoDownloadDivider and only shows
                            // supplementDivider. Neither call is reversed here when its condition
                            // becomes false in a later state.
                            autoDownloadDivider?.hide()
                        }

                        if (!value.isSupplementsHidden && userSettings.supportsAutoSupplementDelivery) {
                            supplementDivider?.show()
                        }
                    }
                    
                    val buttonType = value.action
                    val buttonTag = value.actionTitle
                    // The label and cid are updated only when both the button type and its title
                    // are present; otherwise the button keeps its previous text. The when covers
                    // all five button types.
                    if (buttonType != null && buttonTag != null) {
                        val buttonLabel: String = when (buttonType) {
                            OrderButtonType.Read -> getString(R.string.menu_issue_read)
                            OrderButtonType.BuyIssue -> getString(R.string.order_buy_this_issue)
                            OrderButtonType.Subscribe -> getString(R.string.subscribe_to_read)
                            OrderButtonType.PremiumRead -> getString(R.string.menu_issue_open_with_premium)
                            OrderButtonType.InstallVersion -> getString(R.string.install_fullversion)
                        }
                        
                        setOrderButtonText(
                            text = buttonLabel,
                            cid = buttonTag
                        )
                    }
                    // The title view is shown, hidden or relabelled only when the fragment has not
                    // suppressed remaining issues.
                    if (!isRemainingIssuesHidden) {
                        with(binding) {
                            val text =
                                getString(R.string.remaining_issues_title, value.remainingIssuesCount)
                            remainingIssuesTitle.text = text
                            remainingIssuesTitle.visibility =
                                if (value.showRemainingIssuesTitle) View.VISIBLE else View.GONE
                        }
                    }
                    
                    with(binding.issuesRemaining) {
                        val subscriptionInfo = value.subscriptionInfo
                        if (subscriptionInfo != null) {
                            countText.text = ""
                            val remainingIssues = subscriptionInfo.issuesRemaining
                            // The singular string is used only for exactly 1. For example, 1 picks
                            // remaining_issue, while 0 or 3 pick remaining_issues.
                            val format = if (remainingIssues == 1) {
                                context!!.getString(R.string.remaining_issue)
                            } else {
                                context!!.getString(R.string.remaining_issues)
                            }
                            // String.format is used only if the string has a %d or %s placeholder.
                            // A string with no placeholder is shown as is, so the count is not
                            // injected into it.
                            var index = format.indexOf("%d")
                            if (index == -1) {
                                index = format.indexOf("%s")
                            }
                            if (index != -1) { // can't format it without an index.
                                countText.text = String.format(format, remainingIssues)
                            } else {
                                countText.text = format
                            }
                            // The indicator uses the active colour for any positive count. Zero or
                            // a negative count gets the inactive colour.
                            if (remainingIssues > 0) {
                                indicator.setBackgroundColor(context!!.resources.getColor(R.color.issues_remaining_background))
                            } else {
                                indicator.setBackgroundColor(context!!.resources.getColor(R.color.issues_remaining_background_inactive))
                            }
                        }
                        // Visibility comes from showIssuesRemaining alone, so the view can be
                        // shown with whatever text it held when subscriptionInfo is null.
                        visibility =
                            if (value.showIssuesRemaining) View.VISIBLE else View.GONE
                    }
                    
                    with(value.servicePicker) {
                        // A null picker hides the splitter and spinner. The adapter is rebuilt
                        // only while the fragment is visible and options are present.
                        val visibility = if (this != null) View.VISIBLE else View.GONE
                        
                        serviceSpinnerSplitter?.visibility = visibility
                        serviceSpinner?.visibility = visibility
                        if (fragment.isVisible && this?.options != null) {
                            // The listener is removed before the adapter and selection change and
                            // attached again afterwards. This keeps restoring the selected option
                            // from state from triggering ServiceSelectionListener.
                            fragment.serviceSpinner?.onItemSelectedListener = null
                            
                            val spinnerAdapter = ArrayAdapter(
                                fragment.requireContext(),
                                android.R.layout.simple_spinner_item,
                                this.options
                            )
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            
                            fragment.serviceSpinner?.adapter = spinnerAdapter
                            
                            // getPosition looks up the selected value among the options.
                            // setSelection with animate false then moves the spinner to it.
                            val position = spinnerAdapter.getPosition(this.selected)
                            
                            fragment.serviceSpinner?.setSelection(position, false)
                            
                            fragment.serviceSpinner?.onItemSelectedListener =
                                ServiceSelectionListener(spinnerAdapter, fragment)
                        }
                    }
                    
                    val libraryGroupItem = value.libraryGroupItem
                    if (libraryGroupItem != null) {
                        downloadProgress?.setMylibraryGroup(libraryGroupItem)
                        
                        val downloadTracker = cacheLazy.downloadTracker
                        val group = libraryGroupItem.item
                        // A listener is registered only for a group that is neither downloaded nor
                        // cancelled. It is keyed by libraryCallback's hash code, so repeated
                        // emissions put it under the same key.
                        if (group != null && !group.isDownloaded() && !group.isCancelled()) {
                            downloadTracker.listeners.entries.put(
                                libraryCallback.hashCode(),
                                DownloadTracker.Listeners.Entry(libraryCallback)
                            )
                        }
                    }
                    
                    orderButton?.visibility =
                        if (value.showOrderButton) View.VISIBLE else View.GONE
                    
                    orderButton?.isEnabled =
                        value.orderButtonEnabled
                    
                    // While the state reports Downloading, this block can override the order
                    // button set just above. In the condition, && binds tighter than ||, so it
                    // holds when there is no group, or when the group is not ready, not cancelled
                    // and downloads are not paused.
                    if (value.downloadProgress == com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress.Status.Downloading) {
                        val myLibraryGroupItem =
                            downloadProgress?.myLibraryGroupItem
                        val group = myLibraryGroupItem?.item
                        
                        if (group == null || !group.isReady() && !group.isCancelled() && !Downloads.isPaused()) {
                            // A percentage is appended only for a group that is still downloading
                            // with progress above zero. For example, 42 gives the downloading
                            // label followed by " (42%)".
                            val btnDownloadingText = if (group != null && !group.isDownloaded() && !group.isCancelled() && group.progressPercent > 0) {
                                "${getString(R.string.btn_downloading)} (${group.progressPercent}" + "%)"
                            } else {
                                getString(R.string.btn_downloading)
                            }
                            
                            // The fixed cid "btn_downloading" marks the button text as the
                            // download label rather than an order action.
                            setOrderButtonText(
                                text = btnDownloadingText,
                                cid = "btn_downloading"
                            )
                            
                            orderButton?.setVisibility(View.VISIBLE)
                            orderButton?.setEnabled(false)
                        }
                    }
                    
                    with(binding) {
                        followButton.setText(if (value.isFavorite) R.string.following else R.string.follow)
                        followButton.visibility =
                            if (value.isFavoriteAvailable) View.VISIBLE else View.GONE
                        
                        with(actionButton) {
                            // actionButton is optional; return@with leaves only this block, so the
                            // rest of emit still runs.
                            if (this == null) return@with
                            
                            isEnabled = value.actionButtonEnabled
                            // The icon tint follows the enabled state just set: the on-secondary
                            // colour when enabled, the secondary text colour when disabled.
                            val color = if (isEnabled) {
                                androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
                            } else {
                                androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorTextSecondary)
                            }
                            icon?.let { androidx.core.graphics.drawable.DrawableCompat.setTint(it, color) }
                        }
                        
                        // On phones without a follow button the masthead is shifted by the toolbar
                        // offset. Nothing here resets translationX when the button later becomes
                        // available.
                        if (!isTablet && !value.isFavoriteAvailable) {
                            masthead.translationX =
                                fragment.resources.getDimension(R.dimen.publication_details_masthead_toolbar_offset)
                        }
                    }
                    
                    with(binding) {
                        followButton.setText(if (value.isFavorite) R.string.following else R.string.follow)
                    }
                    
                    // A non-null list replaces issueKeys with a new set, while a null list leaves
                    // the previous set in place. Each key is the issue's cid followed by its
                    // formatted date, and issues without a date are skipped.
                    value.loadedIssues?.let {
                        cacheLazy.issueKeys = HashSet()
                        it.forEach { issue ->
                            if (issue.issueDate == null) return@forEach
                            cacheLazy.issueKeys.add(issue.cid + cacheLazy.dateFormat.format(issue.issueDate!!))
                        }
                    }
                    
                    with(includeSupplementsCheckBox) {
                        this?.isEnabled = value.includeSupplementsEnabled
                        this?.isChecked = value.includeSupplementsChecked
                    }
                    
                    // When changePeriodicity is true, the periodicity selector is shown and the
                    // order button, download progress and splitter are hidden. When it is false,
                    // the reverse applies.
                    val disableChangePeriodity = !value.changePeriodicity

                    orderButton?.visibility = if (disableChangePeriodity) View.VISIBLE else View.GONE
                    subscribePeriodicitySelector?.visibility = if (disableChangePeriodity) View.GONE else View.VISIBLE
                    
                    downloadProgress?.visibility = if (disableChangePeriodity) View.VISIBLE else View.GONE
                    subscribeSplitter?.visibility = if (disableChangePeriodity) View.VISIBLE else View.GONE
                    
                    subscribeSplitter?.visibility = if (hasSupplements) View.VISIBLE else View.GONE
                    
                    val dalraVanBanner = value.dalraVanBanner
                    // The banner is bound and shown only when the state has one. An absent banner
                    // does not hide one shown by an earlier state.
                    if (dalraVanBanner != null) {
                        with(binding.dalraVanBanner) {
                            bind(dalraVanBanner)
                            show()
                        }
                    }
                }
            }
        }
    }
}
