/*
 * Immutable pair of doubles, xCoord and yCoord, set once in the constructor.
 */
package app.geo;

public final class Coordinates {
    public final double xCoord;
    public final double yCoord;

    public Coordinates(double xCoord, double yCoord) {
        this.xCoord = xCoord;
        this.yCoord = yCoord;
    }
}
