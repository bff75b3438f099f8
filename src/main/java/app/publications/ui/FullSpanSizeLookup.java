/*
 * Span lookup that gives every grid position a span of one cell.
 */
package app.publications.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public final class FullSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    @Override
    public final int getSpanSize(int i11) {
        return 1;
    }
}
