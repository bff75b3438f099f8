/*
 * Declares an empty final class with no members, state or behavior.
 */
package app.data;

public final class Placeholder {}
