/*
 * Marker interface with no members; its bound requires T to be a type that implements SelfTyped of
 * itself.
 */
package app.generic;

public interface SelfTyped<T extends SelfTyped<T>> {
}
