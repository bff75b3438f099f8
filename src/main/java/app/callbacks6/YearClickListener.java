/*
 * Click handler for one year cell in a calendar table. It stores the cell's index as the calendar
 * state's year, then rebuilds the same table with the view type that comes before the current one.
 */
package app.callbacks6;

import android.view.View;
import android.widget.TableLayout;

import com.evsanor.pressreader.android.view.CalendarView;

public final class YearClickListener implements View.OnClickListener {

    public final CalendarView calendar;
    public final int index;
    public final TableLayout table;
    public final CalendarView.ViewType viewType;

    public YearClickListener(CalendarView calendar, int index, TableLayout table, CalendarView.ViewType viewType) {

        this.calendar = calendar;
        this.index = index;
        this.table = table;
        this.viewType = viewType;
    }

    @Override
    public final void onClick(View view) {
        CalendarView calendar = this.calendar;
        int index = this.index;
        // The year is written before populateTable runs, so the rebuilt table reads the new value.
        calendar.state.year = index;
        TableLayout table = this.table;
        CalendarView.ViewType type = this.viewType;
        type = type.getPreviousViewType();
        calendar.populateTable(table, type);
    }
}
