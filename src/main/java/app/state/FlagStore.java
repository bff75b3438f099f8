/*
 * Holds a mutable map of named Boolean flags, empty when created.
 */
package app.state;

import java.util.HashMap;

public final class FlagStore {
    public final HashMap<String, Boolean> flags = new HashMap();
}
