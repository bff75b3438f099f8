/*
 * Handles a date picked in the calendar popup and reports whether the picker's data is still
 * loading. A picked date closes the popup and is stored on the TorteNexLoader in $pickerState. It
 * is then handed either to the popup's own listener or, if there is none, to the news feed service
 * through the popup's router.
 */
package app.calendar;

import app.di5.AppContainer;
import app.tortenex.TorteNexLoader;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.CalendarView;
import kotlin.Pair;
import publications.ui.DateSelection.DateSelectedAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DatePickerListener implements CalendarView.DateSelectionListener {
    public final CalendarPopupWindow $dialog;
    public final TorteNexLoader $pickerState;

    public DatePickerListener(CalendarPopupWindow calendarPopupWindow, TorteNexLoader torteNexLoader) {
        this.$dialog = calendarPopupWindow;
        this.$pickerState = torteNexLoader;
    }

    @Override
    public final void onDateSelected(Date date) {
        CalendarPopupWindow calendarPopupWindow = this.$dialog;
        // The popup is dismissed before anything else, so it closes even when neither a listener
        // nor a router is set.
        calendarPopupWindow.dismiss();
        TorteNexLoader torteNexLoader = this.$pickerState;
        torteNexLoader.lastUpdated = date;
        DateSelectedAdapter dateSelectedAdapter = calendarPopupWindow.listener;
        if (dateSelectedAdapter != null) {
            // A listener takes priority, and the router path is skipped.
            dateSelectedAdapter.onDateSelected(date);
        } else if (calendarPopupWindow.router != null) {
            // The date is sent as eight digits, year, month and day, in a fixed locale so the text
            // doesn't change with the device locale.
            AppContainer.getInstance().getNewsFeedService().startNewOrder(calendarPopupWindow.router, torteNexLoader.cid, null, new SimpleDateFormat("yyyyMMdd", Locale.US).format(date), -1);
        }
    }

    @Override
    public final boolean isLoading() {
        TorteNexLoader torteNexLoader = this.$pickerState;
        Service service = torteNexLoader.service;
        // Without a service there is no key to look up, so this reports not loading.
        if (service == null) {
            return false;
        }
        return torteNexLoader.repository.isLoading(new Pair<>(service, torteNexLoader.cid));
    }
}
