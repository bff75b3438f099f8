/*
 * Declares an empty interface with no methods to implement.
 */
package app.callbacks6;

public interface Marker {}
