/*
 * Renders an issue-date picker either as a one-line inline summary or as a full calendar with day,
 * month and year grids, chosen by a boolean styled attribute at construction. setData turns a list
 * of IssueDateInfo into CalendarState's year-to-month-to-issues map and into sorted pages of up to
 * twelve years, and positions the shown year and month. populateTable draws the current view type
 * into a TableLayout from that state and enables only cells that have issues. navigate moves the
 * state's year, month or page, then fills the hidden child of a ViewSwitcher and shows it.
 * Day-cell clicks report their date through DateSelectionListener, and refresh redraws after state
 * changes and hides the progress that showProgress shows while the listener is loading.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.content.ContextCompat
import app.callbacks6.CalendarDropdownClick
import app.callbacks6.ClickHandler
import app.callbacks6.MonthClickListener
import app.callbacks6.NavigationClickHandler
import app.callbacks6.NoopClickListener
import app.callbacks6.SafePopupWindow
import app.callbacks6.YearClickListener
import com.evsanor.pressreader.android.R
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import dates.DateUtils
import app.ui.callbacks.AttrIds
import app.text.util.DeviceInfo
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Hashtable
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Holds either the inline views or a CalendarLayout, never both, so every method reaches views
 * through nullable fields and calls work in either mode; all calendar data lives in the one
 * CalendarState in state.
 */
class CalendarView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    /**
     * Receives the date of a clicked enabled day cell, and its isLoading decides whether
     * showProgress shows the spinner; while null, clicks report nothing and no progress appears.
     */
    var listener: DateSelectionListener? = null
    var titleView: TextView? = null
    @JvmField
    var pendingState: SafePopupWindow? = null
    /**
     * Read once from the styled attributes; it picks which layout the second init block builds and
     * cannot change afterwards.
     */
    val inline: Boolean

    init {
        contentDescription = resources.getString(R.string.calendar_desc)

        // Index 0 is the first attribute of the CalendarView styleable; the finally recycles the
        // TypedArray even if reading throws.
        val a = context.obtainStyledAttributes(attrs,
            R.styleable.CalendarView
        )
        inline = try {
            a.getBoolean(0, false)
        } finally {
            a.recycle()
        }
    }

    /**
     * Used for the day-view title and for the inline text after setFullDate(false).
     */
    private val monthYearFormat: SimpleDateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
    private val monthFormat: SimpleDateFormat = SimpleDateFormat("MMM", Locale.getDefault())
    private val fullDateFormat: SimpleDateFormat =
        SimpleDateFormat(context.getString(R.string.date_format_1), Locale.getDefault())
    /**
     * Format for the inline summary text written by refresh; setFullDate swaps it between the
     * full-date and month-year formats.
     */
    var dateFormat: SimpleDateFormat = fullDateFormat
    @JvmField
    val state: CalendarState = CalendarState()
    private var topBorder: View? = null

    /** The inline calendar's top border above the date row (the order screen hides it on tablets). */
    val headerView: View? get() = topBorder

    /**
     * This field and the next three are set only in inline mode, calendarLayout only in full mode;
     * the rest stay null, so callers use safe calls.
     */
    var calendarText: TextView? = null
    private var subtitleText: TextView? = null
    private var inlineLayout: RelativeLayout? = null
    private var textIcon: ImageView? = null
    var calendarLayout: CalendarLayout? = null

    /**
     * Must stay after the property declarations above: in full mode populateTable runs here and
     * reads the formats, state and calendarLayout, which Kotlin initializes in declaration order.
     */
    init {
        if (inline) {
            LayoutInflater.from(context).inflate(R.layout.pr_calendar_inline, this, true)
            topBorder = findViewById(R.id.top_border)
            calendarText = findViewById(R.id.calendarText)
            subtitleText = findViewById(R.id.calendar_sub_text)
            inlineLayout = findViewById(R.id.inlineLayout)
            val arrowIcon: ImageView = findViewById(R.id.arrowIcon)
            textIcon = findViewById(R.id.textIcon)

        } else {
            calendarLayout = CalendarLayout(context)
            // The current child is drawn at once as the day view; state then holds today's year
            // and month with an empty map, so every day cell starts disabled.
            val tableLayout = calendarLayout!!.calendarSwitcher.currentView as TableLayout
            populateTable(tableLayout, ViewType.DAY)
            addView(calendarLayout)
        }
    }

    /**
     * Joins subtitle and main text, subtitle first, skipping blank ones: subtitle S and text T
     * give "S, T", text alone gives "T", and both blank set the description to null.
     */
    fun updateContentDescription() {
        val subText = subtitleText?.text?.takeUnless { it.isNullOrBlank() }
        val main = calendarText?.text?.takeUnless { it.isNullOrBlank() }
        val combined = listOfNotNull(subText, main)
            .joinToString(", ")
            .takeIf { it.isNotEmpty() }
        contentDescription = combined  }

    /**
     * Returns the DateFormatSymbols weekday array, indexed by Calendar.DAY_OF_WEEK values 1 to 7
     * with an empty index 0, each name replaced by a short upper-case label; it is rebuilt on
     * every access.
     */
    private val weekDays: Array<String>
        get() {
            val dfs = DateFormatSymbols(Locale.getDefault())
            val time = System.currentTimeMillis()
            val toUpperFormat = SimpleDateFormat("EEEEE", Locale.getDefault())
            val dayFormat = SimpleDateFormat("EEEE", Locale.getDefault())
            val weekDays = Hashtable<String, String>()
            val shortWeekDays = dfs.shortWeekdays
            val weekDaysFull = dfs.weekdays

            // Formats eight consecutive days from now, which covers every weekday, mapping each
            // full day name to its upper-cased narrow "EEEEE" form.
            for (i in weekDaysFull.indices) {
                val date = Date(time + i * 24 * 60 * 60 * 1000)
                weekDays[dayFormat.format(date)] = toUpperFormat.format(date).uppercase(Locale.getDefault())
            }

            for (i in weekDaysFull.indices) {
                val day = weekDaysFull[i]
                if (!TextUtils.isEmpty(day)) {
                    val letter = weekDays[day]
                    // The narrow label wins only when strictly shorter than the short name, e.g.
                    // one letter against three; otherwise the upper-cased short name is used.
                    if (weekDays.containsKey(day) && letter != null && letter.length < shortWeekDays[i].length) {
                        weekDaysFull[i] = letter
                    } else {
                        weekDaysFull[i] = shortWeekDays[i].uppercase(Locale.getDefault())
                    }
                }
            }
            return weekDaysFull
        }

    /**
     * A positive direction moves backward and a negative one forward, while DEFAULT_VALUE redraws
     * the given view type without changing year or month and keeps the slide animations the last
     * move set. Either way the switcher's hidden child is filled and shown, so its two tables
     * alternate.
     */
    fun navigate(viewType: ViewType, direction: Int) {
        showProgress()
        calendarLayout?.let { calendarLayout ->
            val context = context
            val switcher = calendarLayout.calendarSwitcher
            if (direction != DEFAULT_VALUE) {
                val state = state

                if (direction > DEFAULT_VALUE) { //clicked on prev month
                    // At the lower bound nothing changes, and return@let also skips the redraw.
                    if(!state.canMoveBackward(viewType)) return@let
                    when (viewType) {
                        ViewType.DAY -> {
                            // Stepping back from January goes to December of the previous year in
                            // the page list, which may lie on an earlier page and need not be the
                            // calendar year before.
                            if (state.month == Calendar.JANUARY) {
                                state.moveBackward()
                                state.month = Calendar.DECEMBER
                            } else {
                                state.month--
                            }
                        }
                        ViewType.MONTH -> state.moveBackward()
                        // Moves one page of years back and shows that page's last year.
                        ViewType.YEAR -> {
                            state.pageIndex--
                            val page = state.pages[state.pageIndex]
                            state.setYearFromPage(true)
                        }
                    }
                    switcher.setInAnimation(context, R.anim.slide_right_in)
                    switcher.setOutAnimation(context, R.anim.slide_right_out)
                } else { //clicked on next month
                    if(!state.canMoveForward(viewType)) return@let
                    when (viewType) {
                        ViewType.DAY -> {
                            // Stepping past December goes to January of the next listed year.
                            if (state.month == Calendar.DECEMBER) {
                                state.moveForward()
                                state.month = Calendar.JANUARY
                            } else {
                                state.month++
                            }
                        }
                        ViewType.MONTH -> state.moveForward()
                        // Moves one page of years forward and shows that page's first year.
                        ViewType.YEAR -> {
                            state.pageIndex++
                            val page = state.pages[state.pageIndex]
                            state.setYearFromPage(false)
                        }
                    }
                    switcher.setInAnimation(context, R.anim.slide_left_in)
                    switcher.setOutAnimation(context, R.anim.slide_left_out)
                }
            }
            val tableLayout = switcher.nextView as TableLayout
            populateTable(tableLayout, viewType)
            switcher.showNext()
        }
    }

    /**
     * Builds a square cell for the month and year grids, four per row: the side is the root view
     * width less 32dp, divided by four, so a 400px root at 2x density gives (400 - 64) / 4 = 84px.
     * clickable becomes isEnabled, and selected cells get the on-primary text color instead of the
     * CalendarTD style.
     */
    private fun createDateCell(
        text: String?,
        selected: Boolean,
        clickable: Boolean,
        listener: OnClickListener?
    ): TextView {
        val dateCell = TextView(context)
        dateCell.setBackgroundResource(R.drawable.calendar_date_big_bg)
        dateCell.isSelected = selected
        dateCell.isEnabled = clickable
        dateCell.gravity = Gravity.CENTER
        val width = (calendarLayout?.calendarRootView?.width ?: 0) - DeviceInfo.dpToPx(32)
        val size = width / 4
        dateCell.width = size
        dateCell.height = size
        if (selected) {
            dateCell.setTextColor(ContextCompat.getColor(dateCell.context, R.color.colorOnPrimary))
        } else {
            dateCell.setTextAppearance(R.style.CalendarTD)
        }
        dateCell.text = text
        dateCell.setOnClickListener(listener)
        return dateCell
    }

    /**
     * Shows the spinner in place of the title only in full mode and only while the listener
     * reports loading; refresh reverses it.
     */
    fun showProgress() {
        if (listener != null && listener!!.isLoading()) {
            calendarLayout?.apply {
                initialProgress.visibility = VISIBLE
                monthText.visibility = GONE
            }
        }
    }

    /**
     * Clears tableLayout and redraws it for viewType from state, rebinding the arrow and title
     * listeners so they carry this view type. viewType is stored in state first, so refresh can
     * redraw the same view. In inline mode only that store happens.
     */
    fun populateTable(tableLayout: TableLayout, viewType: ViewType) {
        val state = state
        state.viewType = viewType

        calendarLayout?.let { calendarLayout ->
            val calendar = Calendar.getInstance()
            // First day of the shown month at midnight; the day grid walks forward from a date
            // derived from it.
            calendar[state.year, state.month, 1, 0, 0] = 0
            calendar[Calendar.MILLISECOND] = 0
            //update visibility
            val canMoveBackward = state.canMoveBackward(viewType)
            val prevButton = calendarLayout.prevButton
            // INVISIBLE rather than GONE keeps the arrow's space, so the title does not shift.
            prevButton.visibility = if (canMoveBackward) VISIBLE else INVISIBLE
            val canMoveForward = state.canMoveForward(viewType)
            val nextButton = calendarLayout.nextButton
            nextButton.visibility = if (canMoveForward) VISIBLE else INVISIBLE
            nextButton.setOnClickListener(ClickHandler(0, this, viewType))
            // A positive direction means backward in navigate.
            prevButton.setOnClickListener { navigate(viewType, 1) }
            tableLayout.removeAllViews()

            val onClickListener: OnClickListener = NavigationClickHandler(viewType, this, calendarLayout, 0)
            val monthText = calendarLayout.monthText
            monthText.setOnClickListener(onClickListener)

            when (viewType) {
                ViewType.DAY -> {
                    //update title
                    monthText.text = monthYearFormat.format(calendar.time)

                    //add week names
                    val heading = TableRow(context)
                    // The heading starts at the locale's first day of week and wraps from index 7
                    // back to 1, skipping the empty index 0 of the weekday array.
                    var day = calendar.firstDayOfWeek
                    for (i in DEFAULT_VALUE..6) {
                        val weekDayCell = TextView(heading.context)
                        weekDayCell.text = weekDays[day]
                        weekDayCell.gravity = Gravity.CENTER_HORIZONTAL
                        weekDayCell.setTextAppearance(R.style.CalendarTD_WeekDay)
                        weekDayCell.isFocusable = true
                        heading.addView(weekDayCell)
                        day++
                        if (day >= weekDays.size) {
                            day = 1
                        }
                    }
                    tableLayout.addView(heading)
                    // add days by week
                    val firstDay = calendar.firstDayOfWeek
                    val currentDay = calendar[Calendar.DAY_OF_WEEK]
                    // Offset reaches back to the first day of week on or before the 1st: with
                    // Sunday first (1) and the 1st a Wednesday (4), 1 - 4 = -3; with Monday first
                    // (2) and the 1st a Sunday (1), 2 - 7 - 1 = -6.
                    var offset = if (firstDay > currentDay) {
                        firstDay - 7
                    } else {
                        firstDay
                    }
                    //move back to the first day of the week
                    offset -= currentDay
                    calendar.add(Calendar.DATE, offset)
                    // we need 6 weeks
                    for (i in DEFAULT_VALUE until 6) {
                        val daysRow = TableRow(context)
                        //hide the last week if it starts outside the month
                        daysRow.visibility = if (i != 5 || calendar[Calendar.MONTH] == state.month) {
                            VISIBLE
                        } else {
                            GONE
                        }
                        daysRow.setPadding(0, DeviceInfo.dpToPx(2), 0, 0)
                        for (j in DEFAULT_VALUE..6) {
                            // Reports the Date stored in the clicked cell's tag; a view without
                            // one is ignored.
                            val clickListener = View.OnClickListener { v ->
                                val clickedDate = v?.tag as? Date ?: return@OnClickListener
                                listener?.onDateSelected(clickedDate)
                            }
                            val dateCell = TextView(context)
                            val year = state.yearMonthMap[state.year]
                            val month = year?.get(state.month)

                            dateCell.setBackgroundResource(R.drawable.calendar_date_bg)

                            dateCell.gravity = Gravity.CENTER
                            // Seven cells share the layout width less 16dp.
                            val width = (calendarLayout.width - DeviceInfo.dpToPx(16)) / 7
                            dateCell.width = width
                            dateCell.height = width

                            dateCell.isSelected = false
                            dateCell.visibility = VISIBLE
                            dateCell.text = String.format("%d", calendar[Calendar.DAY_OF_MONTH])
                            dateCell.setTextAppearance(R.style.CalendarTD)
                            // Every cell starts disabled in plain style and is enabled below only
                            // when it lies in the shown month and an issue in that month has the
                            // same date.
                            dateCell.isEnabled = false
                            if (calendar[Calendar.MONTH] == state.month) {
                                // The shown month has no issues, so the cell stays disabled.
                                if (month == null || month.isEmpty()) {
                                } else {
                                    val default = month.firstOrNull { DateUtils.isSameDate(it.date, calendar.time) }
                                    if (default != null) {
                                        dateCell.tag = calendar.time
                                        dateCell.setOnClickListener(clickListener)
                                        dateCell.isEnabled = true
                                        dateCell.setTextAppearance(R.style.CalendarTD_Enabled)
                                        // The selected date is highlighted; otherwise an enabled
                                        // cell for today gets the primary text color.
                                        if (DateUtils.isSameDate(calendar.time, state.selectedDate)) {
                                            dateCell.isSelected = true
                                            dateCell.setTextColor(ContextCompat.getColor(dateCell.context, R.color.colorOnPrimary))
                                        } else {
                                            val day = calendar[Calendar.DAY_OF_MONTH]
                                            val now = Calendar.getInstance()
                                            if (state.year == now[Calendar.YEAR] && state.month == now[Calendar.MONTH] && day == now[Calendar.DAY_OF_MONTH]) {
                                                dateCell.setTextColor(ContextCompat.getColor(dateCell.context, R.color.colorPrimary))
                                            }
                                        }
                                    }
                                }
                            }
                            daysRow.addView(dateCell)
                            calendar.add(Calendar.DATE, 1)
                        }
                        tableLayout.addView(daysRow)
                    }
                }
                ViewType.MONTH -> {
                    // state.calendar is a shared scratch Calendar; this branch overwrites its time
                    // with the selected date, as setData does too.
                    val monthCalendar = state.calendar
                    monthText.text = state.year.toString()
                    val currentYear = Calendar.getInstance()[Calendar.YEAR]
                    // add months by 4 per row
                    val chunkedMonths = (0..11).toList().chunked(4).iterator()
                    while (chunkedMonths.hasNext()) {
                        val months = chunkedMonths.next()
                        val row = TableRow(context)
                        for (month in months) {
                            val tempCal = Calendar.getInstance()
                            tempCal.clear()
                            // The current year serves only to produce the month's name.
                            tempCal.set(currentYear, month, 1)
                            val monthStr = monthFormat.format(tempCal.time)
                            var isSelected = false
                            val selectedMonth = state.selectedDate
                            val selectedCalendarPair = selectedMonth?.let {
                                monthCalendar.time = it
                                monthCalendar
                            }
                            // A month is selected when it matches the selected date's year and
                            // month, or, with no selected date, when it is the current month of
                            // the current year.
                            if (selectedCalendarPair != null) {
                                if (state.year == selectedCalendarPair[Calendar.YEAR] && month == (selectedCalendarPair[Calendar.MONTH])) {
                                    isSelected = true
                                }
                            } else {
                                val calendar = Calendar.getInstance()
                                if (state.year == calendar[Calendar.YEAR] && month == calendar[Calendar.MONTH] && state.selectedDate == null) {
                                    isSelected = true
                                }
                            }
                            val yearWithIssues = state.yearMonthMap[state.year]
                            // Months with no entry in the shown year's map are disabled.
                            val monthWithIssues = yearWithIssues?.containsKey(month) ?: false
                            val clickListener = MonthClickListener(this, month, tableLayout, viewType)
                            val dateCell = createDateCell(monthStr, isSelected, monthWithIssues, clickListener)
                            row.addView(dateCell)
                        }
                        tableLayout.addView(row)
                    }
                }
                ViewType.YEAR -> {
                    val yearCalendar = state.calendar
                    // The title shows the first and last year of the current page of up to twelve
                    // years.
                    val currentPageYears = state.currentPage()
                    val title = context.getString(R.string.calendar_year_chunk_title)
                    val upperYear = currentPageYears.first()
                    val lastYear = currentPageYears.last()
                    val chunkTitle = String.format(title, upperYear, lastYear)
                    monthText.text = chunkTitle

                    for (column in currentPageYears.chunked(4)) {
                        val row = TableRow(context)
                        column.forEach { year ->
                            val yearStr = year.toString()
                            var isSelected = false
                            val selectedDate = state.selectedDate
                            val selectedCalendarPair = selectedDate?.let { yearCalendar.time = it; yearCalendar }
                            // A year cell is selected when it is the selected date's year, and
                            // otherwise also when it is the current year; every year cell is
                            // enabled.
                            if (selectedCalendarPair != null && year == selectedCalendarPair[Calendar.YEAR]) {
                                isSelected = true
                            } else if (year == Calendar.getInstance()[Calendar.YEAR]) {
                                isSelected = true
                            }

                            val clickListener: OnClickListener = YearClickListener(this, year, tableLayout, viewType)
                            val dateCell: TextView = createDateCell(yearStr, isSelected, true, clickListener)
                            row.addView(dateCell)
                        }
                        // Pads a short last row with blank, disabled cells to four: a page of six
                        // years gives rows of four and two, plus two blanks.
                        for(i in 0 until 4 - column.size) {
                            row.addView(createDateCell("", false, false, NoopClickListener()))
                        }
                        tableLayout.addView(row)
                    }
                }
            }
        }
    }

    /**
     * In inline mode writes the selected date into the summary, doing nothing while none is
     * selected. In full mode hides the spinner, shows the title and redraws the current child with
     * the last drawn view type.
     */
    fun refresh() {
        titleView = null

        if(inline) {
            state.selectedDate?.let { selectedDate ->
                calendarText?.text = dateFormat.format(selectedDate)
                updateContentDescription()
                // Text and icon tint follow state.hasMultipleIssues as set by setData.
                calendarText?.isEnabled = state.hasMultipleIssues
                textIcon?.let { textIcon ->
                    val colorId = if(state.hasMultipleIssues) {
                        R.color.colorOnSecondary
                    } else {
                        R.color.colorTextSecondary
                    }
                    textIcon.setColorFilter(ContextCompat.getColor(this.context, colorId), PorterDuff.Mode.SRC_IN)
                }
            }
        }

        (calendarLayout)?.let { layout ->
            layout.initialProgress.visibility = GONE
            val titleView = layout.monthText
            titleView.visibility = VISIBLE
            val cal = Calendar.getInstance()
            cal[Calendar.MONTH] = state.month
            val month = monthYearFormat.format(cal.time)
            titleView.text = month

            val calendarTable = layout.calendarSwitcher.currentView as TableLayout
            populateTable(calendarTable, state.viewType)
        }
    }

    /** The calendar's state (the old order screen keeps it across a configuration change). */
    fun getState(): CalendarState = state

    /** Enables or disables the calendar's input (the old order screen's calendar option). */
    fun setSelectDateEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    /** [setData] with no subtitle, then the shown year, month and page of a state saved before a configuration change. */
    fun setData(selectedDate: Date?, torteNex: List<IssueDateInfo>?, savedState: CalendarState?) {
        setData(selectedDate, torteNex, null, false)
        // Without a saved state, the year, month and page chosen by setData stay.
        if (savedState != null) {
            state.year = savedState.year
            state.month = savedState.month
            state.pageIndex = savedState.pageIndex
        }
    }

    /**
     * Applies a new list of issue dates: the inline text, icon and click target look enabled only
     * with more than one issue, and the state's map and pages are rebuilt. A null list leaves the
     * state untouched, and an empty one only updates selectedDate and hasMultipleIssues. Nothing
     * is redrawn here; refresh or navigate does that.
     */
    fun setData(selectedDate: Date?, torteNex: List<IssueDateInfo>?, subtitle: String?, openOnSelectedDate: Boolean) {

        val multiple = (torteNex?.size ?: 0) > 1

        calendarText?.let { text ->
            text.isEnabled = multiple
        }

        textIcon?.let { icon ->
            val colorId = if (multiple) R.color.colorOnSecondary else R.color.colorTextSecondary
            icon.setColorFilter(ContextCompat.getColor(this.context, colorId),
                PorterDuff.Mode.SRC_IN
            )
        }

        if(inlineLayout != null) {
           // Inline mode only: the whole view acts as the dropdown trigger and is clickable and
           // enabled only with more than one issue.
           setOnClickListener(CalendarDropdownClick(multiple, this))
            isClickable = multiple
            isEnabled = multiple
        }

        // A null or empty subtitle keeps the previous subtitle text.
        if (!subtitle.isNullOrEmpty()) {
            subtitleText?.text = subtitle
            updateContentDescription()
        }

        if(torteNex != null) {
            state.selectedDate = selectedDate
            state.hasMultipleIssues = torteNex.size > 1
            if (torteNex.isNotEmpty()) {
                // Year and month move only on first load (empty map) or when openOnSelectedDate
                // comes with a non-null selected date; otherwise the current position is kept. The
                // date centered on is the selected date, else the first list entry.
                val shouldUpdateAvailableDates = state.yearMonthMap.isEmpty()
                val c = state.calendar
                if (shouldUpdateAvailableDates || (selectedDate != null && openOnSelectedDate)) {
                    val dateToCenter = selectedDate ?: torteNex.first().date
                    c.time = dateToCenter
                    val year = c[Calendar.YEAR]
                    val month = c[Calendar.MONTH]
                    state.year = year
                    state.month = month
                }
                // The map is rebuilt from scratch: its keys keep the list's order of first
                // appearance, while pages use the sorted years.
                state.yearMonthMap = LinkedHashMap()

                val availableYears = arrayListOf<Int>()
                for (dateInfo in torteNex) {
                    c.time = dateInfo.date
                    val year = c[Calendar.YEAR]
                    val month = c[Calendar.MONTH]
                    val yearMonths = state.yearMonthMap[year]
                    if (yearMonths == null) {
                        state.yearMonthMap[year] = mutableMapOf(month to arrayListOf(dateInfo))
                        availableYears += year
                    } else {
                        if (yearMonths[month] == null) {
                            yearMonths[month] = arrayListOf(dateInfo)
                        } else {
                            yearMonths[month]?.add(dateInfo)
                        }
                    }
                }
                availableYears.sort()
                // Sorted years are split into pages of twelve, so sixteen distinct years give
                // pages of twelve and four.
                state.pages = availableYears.chunked(12)
                // If state.year is on no page, pageIndex keeps its earlier value, kept within the
                // new page list.
                state.pageIndex = state.pageIndex.coerceIn(0, state.pages.lastIndex)
                // The page holding state.year sets pageIndex.
                state.pages.forEachIndexed { index, page ->
                    if (page.contains(state.year)) {
                        state.pageIndex = index
                    }
                }
            }
        }
    }

    /**
     * true shows the inline date in the full date format, false in month and year only.
     */
    fun setFullDate(value: Boolean) {
        dateFormat = if (value) fullDateFormat else monthYearFormat
    }

    interface DateSelectionListener {
        fun onDateSelected(date: Date)
        fun isLoading(): Boolean
    }

    /**
     * Shown position and available dates: year and month on display, pageIndex into pages of up to
     * twelve sorted years, and yearMonthMap from year to month to that month's issues.
     */
    inner class CalendarState {
        /**
         * Scratch Calendar reused to split Dates into fields; setData and populateTable overwrite
         * its time.
         */
        val calendar: Calendar = Calendar.getInstance()
        var selectedDate: Date? = null
        var hasMultipleIssues = false
        var pageIndex = 0
        @JvmField
        var year: Int = calendar[Calendar.YEAR]
        @JvmField
        var month: Int = calendar[Calendar.MONTH]
        var focusYear: Int = calendar[Calendar.YEAR]
        var yearMonthMap: LinkedHashMap<Int, MutableMap<Int, MutableList<IssueDateInfo>>> = LinkedHashMap()
        /**
         * Until setData runs, this is one page holding the current year, so currentPage always
         * finds a page.
         */
        var pages: List<List<Int>> = arrayListOf(arrayListOf(year))
        var viewType: ViewType = ViewType.DAY

        /**
         * Day view is blocked only at the last year of the last page while already in that year's
         * largest month with issues, and a year missing from the map always allows moving. Month
         * view needs a later year, year view a later page.
         */
        fun canMoveForward(viewType: ViewType): Boolean = when (viewType) {
            ViewType.DAY -> {
                hasLaterPage() || (yearMonthMap[year]?.let { month != it.keys.maxOrNull() } ?: true)
            }
            ViewType.MONTH -> hasLaterPage()
            ViewType.YEAR -> pageIndex != pages.lastIndex
        }

        /**
         * True unless the shown year is the last year of the last page, which is the largest
         * listed year; a later year on the same page also counts.
         */
        fun hasLaterPage() = !(pageIndex == pages.lastIndex && currentPage().last() == year)

        /**
         * Mirror of canMoveForward: month view needs an earlier year, year view an earlier page.
         */
        fun canMoveBackward(viewType: ViewType): Boolean = when (viewType) {
            ViewType.DAY -> {
                val b = !(pageIndex == 0 && currentPage().first() == year)
                // Backward is blocked only at the first year of the first page and the smallest month
                // with issues in that year. A year missing from the map always allows moving.
                b || (yearMonthMap[year]?.let { month != it.keys.minOrNull() } ?: true)
            }
            ViewType.MONTH -> !(pageIndex == 0 && currentPage().first() == year)
            ViewType.YEAR -> pageIndex != 0
        }

        fun currentPage(): List<Int> {
            return pages[pageIndex]
        }

        fun moveForward() {
            // Requires year to be on the current page; from a page's last year it continues to the
            // next page's first year.
            if (currentPage().last() == year) {
                pageIndex++
                year = pages[pageIndex].first()
            } else {
               year = currentPage()[currentPage().indexOf(year) + 1]
            }
        }

        /**
         * Used after a page change in the year view: moving backward lands on the new page's last
         * year and forward on its first, and focusYear gets the same value.
         */
        fun setYearFromPage(moveBackward: Boolean) {
            if(moveBackward) {
                focusYear = currentPage().last()
                year = focusYear
            } else {
                focusYear = currentPage().first()
                year = focusYear
            }
        }

        fun moveBackward() {
            // Requires year to be on the current page; from a page's first year it continues to
            // the previous page's last year.
            if (currentPage().first() == year) {
                pageIndex--
                year = pages[pageIndex].last()
            } else {
                year = currentPage()[currentPage().indexOf(year) - 1]
            }
        }
    }

    /**
     * Full-mode container inflated from pr_calendar_view; the switcher's children must be
     * TableLayouts, since populateTable's callers cast them.
     */
    class CalendarLayout(context: Context) : LinearLayout(context) {
        val calendarRootView: View
        val initialProgress: View
        val prevButton: View
        val nextButton: View
        val calendarSwitcher: ViewSwitcher
        val monthText: TextView

        init {
            LayoutInflater.from(context).inflate(R.layout.pr_calendar_view, this)
            calendarRootView = findViewById(R.id.calendar_root_view)
            initialProgress = findViewById(R.id.initial_progress)
            prevButton = findViewById(R.id.order_but_prev)
            nextButton = findViewById(R.id.order_but_next)
            calendarSwitcher = findViewById(R.id.order_calendar_switcher)
            monthText = findViewById(R.id.order_month)
        }
    }

    /**
     * The id orders the views for nextViewType and previousViewType.
     */
    enum class ViewType(
        val id: Int
    ) {
        DAY(0), MONTH(1), YEAR(2);

        val nextViewType: ViewType
            get() {
                // YEAR wraps round to DAY, so repeated steps cycle day, month, year.
                if (id == YEAR.id) {
                    return DAY
                } else {
                    return values().first { it.id == id + 1 }
                }
            }

        /**
         * No view has an id below DAY's, so first throws NoSuchElementException for DAY; use it
         * only from MONTH or YEAR.
         */
        val previousViewType: ViewType
            get() = values().first { it.id == id - 1 }
    }

    companion object {
        /**
         * Zero, the neutral navigate direction, also used as a loop start.
         */
        const val DEFAULT_VALUE = 0
    }
}
