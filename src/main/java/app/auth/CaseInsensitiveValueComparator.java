/*
 * Orders Map entries by their String values ignoring case, so "apple" sorts before "Banana"; a
 * non-String value throws ClassCastException.
 */
package app.auth;

import java.util.Comparator;
import java.util.Map;

public final class CaseInsensitiveValueComparator implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        String s1 = (String) ((Map.Entry) a).getValue();
        String s2 = (String) ((Map.Entry) b).getValue();
        return s1.compareToIgnoreCase(s2);
    }
}
