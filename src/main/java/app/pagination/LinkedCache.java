package app.pagination;

import java.util.LinkedHashMap;

/**
 * Holds entries in a LinkedHashMap, which keeps their insertion order.
 */
public final class LinkedCache {

    /**
     * Iteration follows first insertion; putting an existing key again keeps its place.
     */
    public final LinkedHashMap entries = new LinkedHashMap<>();

}
