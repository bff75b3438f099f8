package com.evsanor.pressreader.android.ui

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.view.CalendarView
import java.util.Date

/**
 * The order screen's calendar: a picked day selects the issue of that date (the listed entry when
 * there is one), and no day can be picked while the screen is loading.
 */
class OrderCalendarListener(private val fragment: OrderFragment) : CalendarView.DateSelectionListener {

    override fun onDateSelected(date: Date) {
        val state = fragment.viewModel.state.value
        val issue = state.torteNex?.firstOrNull { it.date == date } ?: IssueDateInfo(date)
        fragment.viewModel.dispatchAction(NewspaperViewEvent.SelectIssueDate(issue))
    }

    override fun isLoading(): Boolean = fragment.viewModel.state.value.isLoading
}
