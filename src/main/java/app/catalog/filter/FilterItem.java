/*
 * One filter button entry: a type code, a label, a count and an optional NewspaperFilter, with
 * equality over all four.
 */
package app.catalog.filter;

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;

import java.util.Objects;

public final class FilterItem {
    public NewspaperFilter filter;

    public final int type;
    public final String text;
    public int count;

    public FilterItem(int type, String text) {
        this.type = type;
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || this.getClass() != o.getClass()) return false;
        FilterItem that = (FilterItem)o;
        return type == that.type
                && count == that.count
                && Objects.equals(text, that.text)
                && Objects.equals(filter, that.filter);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal items hash alike; 29791 is 31 cubed. count
        // and filter are mutable, so changing them alters the hash.
        int result = type;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 29791 * result + count;
        result = 31 * result + (filter != null ? filter.hashCode() : 0);
        result = 31 * result + 1;
        return result;
    }
}
