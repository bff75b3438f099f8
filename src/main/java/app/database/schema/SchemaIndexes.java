package app.database.schema;

/**
 * Index statements for the local database schema.
 */
public final class SchemaIndexes {
    /**
     * Each entry is one complete SQL statement ending in a semicolon. This one indexes lookups by
     * cid.
     */
    public static final String[] INDEX_STATEMENTS = {"CREATE INDEX my_library_recent_orders_idx_by_cid ON my_library_recent_orders(cid);"};
}
