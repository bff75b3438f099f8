/*
 * Mutable holder for a map from string keys to ServiceConfiguration entries. The field stays null
 * until assigned.
 */
package cache;

import java.util.HashMap;

public final class EntryMap {
    public HashMap<String, ServiceConfiguration> entries;
}
