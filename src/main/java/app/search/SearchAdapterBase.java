/*
 * Base for search list adapters that also filter; refresh is a no-op hook that subclasses may
 * override.
 */
package app.search;

import android.widget.BaseAdapter;
import android.widget.Filterable;

public abstract class SearchAdapterBase extends BaseAdapter implements Filterable {
    public void refresh() {
    }
}
