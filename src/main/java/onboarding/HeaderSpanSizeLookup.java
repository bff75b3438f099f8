/*
 * In a grid, gives the full columnCount spans to the header (position 0, only when one exists) and
 * to the footer position, and one span to every other position.
 */
package onboarding;

import androidx.recyclerview.widget.GridLayoutManager;

import app.callbacks6.DiffListAdapter;

public final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final DiffListAdapter state;
    public final int columnCount;

    public HeaderSpanSizeLookup(HeaderFooterState state, int columnCount) {
        // The state must be a DiffListAdapter; any other HeaderFooterState throws
        // ClassCastException here.
        this.state = (DiffListAdapter) state;
        this.columnCount = columnCount;
    }

    @Override
    public final int getSpanSize(int position) {
        boolean hasHeader = ((HeaderFooterState) state).hasHeader() && position == 0;
        boolean hasFooter = position == ((HeaderFooterState) state).getFooterIndex();
        // Make header and footer take the entire width.
        if (hasHeader || hasFooter) {
            return columnCount;
        }
        return 1;
    }
}
