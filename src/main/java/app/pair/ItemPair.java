/*
 * Immutable holder for two Coordinates values, either of which may be null.
 */
package app.pair;

import app.geo.Coordinates;

public final class ItemPair {

    public final Coordinates first;

    public final Coordinates second;

    public ItemPair(Coordinates first, Coordinates second) {
        this.first = first;
        this.second = second;
    }
}
