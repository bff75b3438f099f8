/*
 * Puts each element's text into the ordered map under the key the shared holder holds when the
 * element ends. A repeated key replaces the value but keeps its first position.
 */
package app.data;

import android.sax.EndTextElementListener;

import java.util.LinkedHashMap;

public final class MapEntryEndListener implements EndTextElementListener {
    public final LinkedHashMap map;
    public final app.ui2.MutableRef keyHolder;

    public MapEntryEndListener(LinkedHashMap map, app.ui2.MutableRef keyHolder) {
        this.map = map;
        this.keyHolder = keyHolder;
    }

    @Override
    public final void end(String value) {
        Object k = keyHolder.value;
        map.put(k, value);
    }
}
