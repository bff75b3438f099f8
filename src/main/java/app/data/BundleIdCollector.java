/*
 * Gathers the comma-separated bundleIds attribute of each matched start element into a shared
 * list, acting as a SAX start listener; elements without the attribute add nothing.
 */
package app.data;

import android.sax.StartElementListener;

import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;

import kotlin.text.StringsKt;

public final class BundleIdCollector implements StartElementListener {

    public final ArrayList bundleIds;

    public BundleIdCollector(ArrayList bundleIds) {
        this.bundleIds = bundleIds;
    }

    @Override
    public final void start(Attributes attrs) {
        var ids = attrs.getValue("bundleIds");
        if (ids != null) {
            // Splitting with limit 0 keeps empty pieces, so "a,,b" adds three entries, one of them
            // empty.
            var list = (Collection) StringsKt.split(ids, new String[]{","}, false, 0);
            bundleIds.addAll(list);
        }
    }
}
