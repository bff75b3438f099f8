package sx;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Reads the parameters of a web view's bridge call: a JSON object ({"cmd": "...", ...}) or a query
 * string ("cmd=...&a=b", alone or after the '?' of a URL). Values are strings; query values are
 * URL-decoded.
 */
public final class QueryParser {

    private QueryParser() {
    }

    public static HashMap<String, String> parse(String text) {
        final HashMap<String, String> params = new HashMap<String, String>();
        if (text == null) {
            return params;
        }
        final String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            try {
                final JSONObject json = new JSONObject(trimmed);
                final Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    params.put(key, json.isNull(key) ? null : String.valueOf(json.get(key)));
                }
            } catch (Exception e) {
                logging.Logger.e(e);
            }
            return params;
        }
        final int question = trimmed.indexOf('?');
        final String query = question >= 0 ? trimmed.substring(question + 1) : trimmed;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            final int eq = pair.indexOf('=');
            final String key = eq >= 0 ? pair.substring(0, eq) : pair;
            final String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
