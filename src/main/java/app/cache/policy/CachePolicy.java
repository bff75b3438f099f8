/*
 * Three cache-handling options as plain enum constants with no behavior.
 */
package app.cache.policy;

public enum CachePolicy {

    USE_CACHE,
    SKIP_CACHE_LOOKUP,
    IGNORE_CACHE_EXPIRATION
}
