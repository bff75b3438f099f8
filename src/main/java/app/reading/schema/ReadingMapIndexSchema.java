/*
 * Holds SQL that adds an index on the type column of the reading_map_sta table.
 */
package app.reading.schema;

import app.database.DatabaseQueries;

public final class ReadingMapIndexSchema extends DatabaseQueries {

    public static final String[] indexStatements = {
            "CREATE INDEX reading_map_sta_idx_by_type ON reading_map_sta(type);",
    };

}
