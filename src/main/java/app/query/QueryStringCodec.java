/*
 * Converts between URL query strings and ordered maps from parameter name to a list of values.
 * parseQuery URL-decodes names and values as UTF-8 and groups repeated names. buildQuery
 * URL-encodes them and joins the pairs with '&'.
 */
package app.query;

import com.nimbusds.oauth2.sdk.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public final class QueryStringCodec {

    /**
     * A blank query gives an empty map. StringTokenizer skips empty tokens between '&', and names
     * keep the order in which they first appear. For "a=1&b=x%3Dy&a=2" the result is a=[1, 2],
     * b=[x=y].
     */
    @SuppressWarnings("unchecked")
    public static LinkedHashMap<String, List<String>> parseQuery(String query) {
        LinkedHashMap<String, List<String>> map = new LinkedHashMap();
        if (!StringUtils.isBlank(query)) {
            var tokens = new StringTokenizer(query.trim(), "&");

            while (tokens.hasMoreTokens()) {
                String token = tokens.nextToken();
                // Splitting only at the first '=' lets a value contain '=', and a token without
                // '=' gets an empty value.
                String[] nv = token.split("=", 2);

                final String name;
                final String value;
                try {
                    name = URLDecoder.decode(nv[0], "utf-8");
                    if (nv.length > 1) {
                        value = URLDecoder.decode(nv[1], "utf-8");
                    } else {
                        value = "";
                    }
                } catch (Exception ex) {
                    // A token that fails to decode, such as one with a malformed % escape, is
                    // dropped and parsing goes on.
                    continue;
                }

                List<String> vs;
                if (map.containsKey(name)) {

                    // Every stored list is unmodifiable, so a repeated name copies the old list,
                    // appends the value and stores the new copy.
                    vs = new LinkedList(map.get(name));
                    vs.add(value);
                    vs = Collections.unmodifiableList(vs);
                } else {
                    vs = Collections.singletonList(value);
                }

                map.put(name, vs);
            }
        }

        return map;
    }

    /**
     * An empty map gives "". For {q=[a b]} the result is "q=a+b", because URLEncoder writes a
     * space as '+'. Pairs follow the map's iteration order.
     */
    public static String buildQuery(HashMap<String, List<String>> params) {
        if (params.isEmpty()) {
            return "";
        } else {
            if (!params.isEmpty()) {
                Map<String, List<String>> encoded = new LinkedHashMap();
                Iterator entries = params.entrySet().iterator();

                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();

                    try {
                        List<String> values;
                        String name;
                        encodeValues:
                        {
                            name = entry.getKey() != null ? URLEncoder.encode((String) entry.getKey(), "utf-8") : null;
                            if (entry.getValue() != null) {
                                values = new LinkedList();
                                Iterator items = ((List) entry.getValue()).iterator();

                                while (true) {
                                    if (!items.hasNext()) {
                                        // Leaving the labelled block here skips the assignment of
                                        // null, so a non-null list keeps its encoded values.
                                        break encodeValues;
                                    }

                                    String item = (String) items.next();
                                    if (item != null) {
                                        values.add(URLEncoder.encode(item, "utf-8"));
                                    } else {
                                        values.add(null);
                                    }
                                }
                            }

                            values = null;
                        }

                        encoded.put(name, values);
                    } catch (UnsupportedEncodingException e) {
                        throw new RuntimeException(e);
                    }
                }

                // LinkedHashMap extends HashMap, so the cast holds and the encoded map's order is
                // used below.
                params = (HashMap<String, List<String>>) encoded;
            }

            StringBuilder builder = new StringBuilder();

            for (Map.Entry<String, List<String>> stringListEntry : params.entrySet()) {


                // Entries with a null name or a null list are left out, and a null item becomes an
                // empty value, as in "k=".
                if (stringListEntry.getKey() != null && stringListEntry.getValue() != null) {
                    for (String o : stringListEntry.getValue()) {

                        if (o == null) {
                            o = "";
                        }

                        if (builder.length() > 0) {
                            builder.append('&');
                        }

                        builder.append(stringListEntry.getKey());
                        builder.append('=');
                        builder.append(o);
                    }
                }
            }

            return builder.toString();
        }
    }

}
