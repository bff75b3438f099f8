/*
 * Mutable record pairing a string value with a long timestamp.
 */
package app.cache;

public final class CacheEntry {
    public long timestamp;
    public String value;
}
