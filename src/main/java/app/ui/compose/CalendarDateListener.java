/*
 * Adapts a Kotlin date callback to the calendar view's DateSelectionListener. Each selected date
 * is forwarded to the function unchanged, and isLoading always reports false, so the view never
 * sees a loading state.
 */
package app.ui.compose;

import com.evsanor.pressreader.android.view.CalendarView.DateSelectionListener;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CalendarDateListener implements DateSelectionListener {

    public final Function1<Date, Unit> onDateSelected;

    public CalendarDateListener(Function1<? super Date, Unit> onDateSelected) {
        this.onDateSelected = (Function1<Date, Unit>) onDateSelected;
    }

    @Override
    public final void onDateSelected(Date date) {
        onDateSelected.invoke(date);
    }

    @Override
    public final boolean isLoading() {
        return false;
    }
}
