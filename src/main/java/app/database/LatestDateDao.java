/*
 * Holds only the index statement for looking up newspapers_latest_date rows by cid.
 */
package app.database;

public final class LatestDateDao extends DatabaseQueries {

    public static final String[] createIndexSql = {
            "CREATE INDEX newspapers_latest_date_idx_by_cid ON newspapers_latest_date(cid);"
    };
}
