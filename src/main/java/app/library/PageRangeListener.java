/*
 * On each range element, parses the From and To attributes into a new PageRange, leaves it in the
 * holder for later listeners and appends it to the list.
 */
package app.library;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

import app.pages.PageRange;
import app.ui2.MutableRef;

public final class PageRangeListener implements StartElementListener {
    public final MutableRef holder;
    public final ArrayList  list;

    public PageRangeListener(MutableRef holder, ArrayList list) {
        this.holder = holder;
        this.list = list;
    }

    @Override
    public final void start(Attributes attrs) {
        PageRange range = new PageRange();
        holder.value = range;
        // A missing or non-numeric bound throws, and the range is then not added to the list,
        // although the holder already points at it.
        range.from = Integer.parseInt(attrs.getValue("From"));
        ((PageRange) holder.value).to = Integer.parseInt(attrs.getValue("To"));
        PageRange current = (PageRange) holder.value;
        list.add(current);
    }
}
