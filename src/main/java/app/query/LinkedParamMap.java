/*
 * JSON object that keeps a LinkedHashMap copy of its entries alongside the inherited map. Each
 * mutating override updates both maps. Key iteration, entry iteration and JSON output all come
 * from the copy, so keys appear in insertion order.
 */
package app.query;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

@SuppressWarnings("unchecked")
public final class LinkedParamMap extends JSONObject {

    private static final long serialVersionUID = -8682025379611131137L;
    // mirrors the entries in insertion order; this copy is the one that gets serialized
    public final LinkedHashMap entries = new LinkedHashMap();

    @Override
    public final void clear() {
        entries.clear();
        super.clear();
    }

    @Override
    public final Set<Map.Entry<String, Object>> entrySet() {
        return entries.entrySet();
    }

    @Override
    public final Set<String> keySet() {
        return entries.keySet();
    }

    @Override
    public final Object put(String key, Object o) {
        entries.put(key, o);
        // Putting a key that is already present keeps its first position in the copy, and the
        // previous value returned comes from the inherited map.
        return super.put(key, o);
    }

    @Override
    public final void putAll(Map<? extends String, ? extends Object> map) {
        entries.putAll(map);
        super.putAll(map);
    }

    @Override
    public final Object remove(Object key) {
        entries.remove(key);
        return super.remove(key);
    }

    @Override
    public final String toJSONString() {
        return JSONObject.toJSONString(entries, JSONValue.COMPRESSION);
    }
}
